/*
 * Abstract base for screens that list files in a RecyclerView. It sets up the list, a selection
 * bar with a select-all checkbox and an exit button, and an up/select bar. It then hands the work
 * to a BaseFileListPresenter, which calls back through the FileListView methods, while row events
 * from FileListAdapter are forwarded to it. Selection mode is not a flag: it is whether the
 * checkbox bar is visible, and entering or leaving it also swaps which options menu items show.
 * onCreate builds the views, picks the highlight color, makes the app folders and the sorter, and
 * only then runs initData and controller.onCreate.
 */
package com.ca.speechtotext.gral.recycler.list;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.base.BaseActivity;
import com.ca.speechtotext.gral.recycler.item.FileSorter;
import com.ca.speechtotext.gral.recycler.item.MenuItem2;
import com.ca.speechtotext.gral.recycler.presenter.BaseFileListPresenter;
import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;
import java.util.ArrayList;

public abstract class RecyclerBaseActivity extends BaseActivity
        implements FileListAdapter.FileListListener, BaseFileListPresenter.FileListView {

    private RelativeLayout checkboxLayout;
    /**
     * These stay null until onCreateOptionsMenu finds them, so setMenuItemsVisible checks each one
     * before use.
     */
    protected MenuItem sortItem, checkItem, deleteItem, newFolderItem, importCopyItem,
            infoItem, setAllPrefsItem;
    protected FileListAdapter adapter;
    protected FileSorter sorter;
    /**
     * Nothing here assigns controller, and every use checks it for null. onCreate calls initData
     * just before controller.onCreate, so a subclass that sets it in initData also gets the
     * onCreate call.
     */
    protected BaseFileListPresenter controller;
    private CheckBox selectAllCheckBox;
    private RelativeLayout upSelectLayout;
    private Button upButton;
    private Button selectButton;
    private TextView selectedTitleView;
    private TextView selectedTextView;

    /**
     * Read from selectedTextView during setup, before setSelectedHighlighted or setLabel can
     * recolor it.
     */
    private int defaultTextColor;
    /**
     * Chosen in onCreate from the theme: yellow for the dark theme, blue for any other.
     */
    private int highlightColor;


    /**
     * The root path is the base folder path followed directly by the root folder name, with no
     * separator added. A blank line then sets off the per-folder summary.
     */
    private String buildRootPathsMessage() {
        String message = resources.getString(R.string.actual_preferences_paths)
                + "\n" + resources.getString(R.string.root) + ":";
        String directory = FileStorage.getBaseFolderPath(context);
        message += directory + FileStorage.getRootFolderName();
        message += "\n\n";
        message += FileStorage.getFoldersSummary(context, resources);

        return message;
    }

    /**
     * Three buttons: close; reset this screen's folder preference through setFolderPrefToRoot;
     * reset every preference through clearStorage. Both reset buttons then ask the controller to
     * refresh and show "OK " plus the button's label as both message and status.
     */
    private void showRootPathsDialog() {
        if (activity != null) {
            android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(activity);
            alert.setMessage(buildRootPathsMessage());
            alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.setPositiveButton(R.string.set_pref_to_root, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setFolderPrefToRoot();
                    if (controller != null) {
                        controller.updateUi();
                    }
                    if (messageView != null) {
                        String message = "OK ";
                        if (resources != null) {
                            message += resources.getString(R.string.set_pref_to_root);
                        }
                        messageView.showMessage(message);
                        messageView.showStatus(message);
                    }
                }
            });
            alert.setNeutralButton(R.string.set_all_prefs_to_root, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearStorage();
                    if (controller != null) {
                        controller.updateUi();
                    }
                    if (messageView != null) {
                        String message = "OK ";
                        if (resources != null) {
                            message += resources.getString(R.string.set_all_prefs_to_root);
                        }
                        messageView.showMessage(message);
                        messageView.showStatus(message);
                    }
                }
            });
            alert.create().show();
        }
    }

    /**
     * The bar starts hidden, so the screen opens outside selection mode. Checking or unchecking
     * select-all applies the same state to every row through adapter.setAllSelected.
     */
    private void initCheckboxLayout() {
        checkboxLayout = (RelativeLayout) findViewById(R.id.relative_checkbox_staff);
        setCheckboxVisible(false);
        final Button button;
        selectAllCheckBox = (CheckBox) findViewById(R.id.checkbox_include);
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setText(resources.getString(R.string.select_all));
            selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (adapter != null) {
                        adapter.setAllSelected(checked);
                    }
                }
            });
        }
        button = (Button) findViewById(R.id.btn_checkbox_aside);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitSelectionMode();
                }
            });
        }
    }

    /**
     * The adapter leaves select mode first. Then the bar is hidden, which is what isSelectionMode
     * reads. Last, the browse menu items come back.
     */
    private void exitSelectionMode() {
        if (adapter != null) {
            adapter.disableSelectMode();
        }
        setCheckboxVisible(false);
        setMenuItemsVisible(true);
    }

    private void initUpSelectBar() {
        upSelectLayout = (RelativeLayout) findViewById(R.id.relative_btn_up_select_tv);
        upButton = (Button) findViewById(R.id.btn_explorer_up);
        registerButton(upButton);
        if (upButton != null) {
            upButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (controller != null) {
                        controller.navigateUp();
                    }
                }
            });
        }
        selectButton = (Button) findViewById(R.id.btn_explorer_select);
        registerButton(selectButton);
        if (selectButton != null) {
            setSelectButtonText(R.string.select_this_folder_for_saving_files);
            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (controller != null) {
                        controller.onSelectClicked();
                    }
                }
            });
        }
        // Views that are missing from the layout are left null; every setter for them checks for
        // null.
        selectedTitleView = (TextView) findViewById(R.id.tv_explorer_selected_title);
        // Sets the title view's default label; this must come after selectedTitleView is looked
        // up, or setSelectedTitle does nothing.
        setSelectedTitle(resources.getString(R.string.folder_));
        selectedTextView = (TextView) findViewById(R.id.tv_explorer_selected);
        if (selectedTextView != null) {
            defaultTextColor = selectedTextView.getCurrentTextColor();
        }
    }

    private void initRecyclerView() {
        RecyclerView recyclerView;
        // The adapter starts with an empty list, and this activity receives its row events.
        adapter = new FileListAdapter(
                activity, new ArrayList<>(), themeHelper, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_master);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * The visibility of this bar is the selection-mode state itself; hiding it ends selection mode
     * as far as isSelectionMode can tell.
     */
    private void setCheckboxVisible(boolean on) {
        if (checkboxLayout != null) {
            if (on) {
                checkboxLayout.setVisibility(View.VISIBLE);
            } else {
                checkboxLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDeleteResult(boolean deleted) {
        // If a selection was in progress it is ended before the controller moves to the parent
        // file.
        super.onDeleteResult(deleted);
        if (isSelectionMode()) {
            exitSelectionMode();
        }
        if (controller != null) {
            controller.navigateToParentFile();
        }
    }

    @Override
    protected void onOpen() {
        if (controller != null) {
            controller.openClickedFile();
        }
    }

    @Override
    protected void onMove() {
        if (controller != null) {
            controller.moveClickedFile(getFolderKey());
        }
    }

    protected abstract void setFolderPrefToRoot();

    protected abstract String getInfoTitle();

    protected abstract String getInfoText();

    protected String getInfoMessage() {
        String message = getInfoText() + "\n\n" + resources.getString(R.string.line_dividing);
        return message + "\n\n" + resources.getString(R.string.info_new_folders);
    }

    /**
     * Loading a new list cancels any selection in progress, with the same steps as
     * exitSelectionMode.
     */
    @Override
    public void showLoading() {
        if (isSelectionMode()) {
            if (adapter != null) {
                adapter.disableSelectMode();
            }
            setCheckboxVisible(false);
            setMenuItemsVisible(true);
        }
    }

    @Override
    public boolean isSelectionMode() {
        // VISIBLE gives true; GONE, INVISIBLE or a missing bar gives false.
        boolean selection = false;
        if (checkboxLayout != null) {
            if (checkboxLayout.getVisibility() == View.VISIBLE) {
                selection = true;
            }
        }
        return selection;
    }

    @Override
    public void showListView() {
        // Hides the whole bar as well as both buttons.
        setUpSelectBarVisible(false);
        if (upButton != null) {
            upButton.setVisibility(View.GONE);
        }
        if (selectButton != null) {
            selectButton.setVisibility(View.GONE);
        }
    }

    protected abstract String getFolderKey();

    protected void setSelectedTitle(String title) {
        if (selectedTitleView != null) {
            selectedTitleView.setText(title);
        }
    }

    /**
     * The two layouts are mirror images: browsing shows every item except delete, and selection
     * shows only delete.
     */
    protected void setMenuItemsVisible(boolean on) {
        if (on) {
            if (sortItem != null) {
                sortItem.setVisible(true);
            }
            if (checkItem != null) {
                checkItem.setVisible(true);
            }
            if (deleteItem != null) {
                deleteItem.setVisible(false);
            }
            if (newFolderItem != null) {
                newFolderItem.setVisible(true);
            }
            if (importCopyItem != null) {
                importCopyItem.setVisible(true);
            }
            if (infoItem != null) {
                infoItem.setVisible(true);
            }
            if (setAllPrefsItem != null) {
                setAllPrefsItem.setVisible(true);
            }
        } else {
            if (sortItem != null) {
                sortItem.setVisible(false);
            }
            if (checkItem != null) {
                checkItem.setVisible(false);
            }
            if (deleteItem != null) {
                deleteItem.setVisible(true);
            }
            if (newFolderItem != null) {
                newFolderItem.setVisible(false);
            }
            if (importCopyItem != null) {
                importCopyItem.setVisible(false);
            }
            if (infoItem != null) {
                infoItem.setVisible(false);
            }
            if (setAllPrefsItem != null) {
                setAllPrefsItem.setVisible(false);
            }
        }
    }

    @Override
    public void setTitleRes(int title) {
        super.setTitleRes(title);
    }

    @Override
    public void onPathPicked(String path, String folder) {
        // Nothing happens if fileActions is null.
        if (fileActions != null) {
            fileActions.showPathDialog(path, folder);
        }
    }

    protected void setUpSelectBarVisible(boolean on) {
        if (upSelectLayout != null) {
            if (on) {
                upSelectLayout.setVisibility(View.VISIBLE);
            } else {
                upSelectLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUpButtonVisible(boolean on) {
        // Showing or hiding the button always makes the bar visible. A hidden up button uses
        // INVISIBLE, so it keeps its space, while the select button uses GONE.
        setUpSelectBarVisible(true);
        if (upButton != null) {
            if (on) {
                upButton.setVisibility(View.VISIBLE);
            } else {
                upButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onFileChanged(File file) {
        super.onFileChanged(file);
        if (controller != null) {
            // After a file changes, the list moves back to the parent directory.
            controller.navigateToParentDirectory();
        }
        // Shows the up/select bar depending on the result of isMoveMode() after the view
        // has moved to the parent directory.
        setUpSelectBarVisible(isMoveMode());
    }

    @Override
    public void setSelectButtonVisible(boolean on) {
        // Like setUpButtonVisible, any call makes the bar visible; a hidden select button uses
        // GONE and frees its space.
        setUpSelectBarVisible(true);
        if (selectButton != null) {
            if (on) {
                selectButton.setVisibility(View.VISIBLE);
            } else {
                selectButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showFile(File file) {
    }

    @Override
    public void showText(String text) {
        if (selectedTextView != null) {
            selectedTextView.setText(text);
        }
    }

    @Override
    public void setSelectedHighlighted(boolean highlighted) {
        if (selectedTextView != null) {
            if (highlighted) {
                // Yellow under the dark theme, blue otherwise.
                selectedTextView.setTextColor(highlightColor);
            } else {
                selectedTextView.setTextColor(defaultTextColor);
            }
        }
    }

    @Override
    public void onRowSelected(int position) {
        if (controller != null) {
            controller.onItemSelected(position);
        }
    }

    @Override
    public void setSelectedFile(File file) {
        openFile(file);
    }

    @Override
    public void showMessage(String message) {
        UiUtils.showToast(activity, message);
    }

    @Override
    public void setLabel(String label) {
        // Unlike showText, which keeps the current color, setLabel always switches to the
        // highlight color.
        if (selectedTextView != null) {
            selectedTextView.setText(label);
            selectedTextView.setTextColor(highlightColor);
        }
    }

    void resetState() {
    }

    @Override
    public void onRowLongClicked(int position) {
        if (controller != null) {
            // A long press opens the controller's menu for that row.
            controller.showItemMenu(position);
        }
    }

    protected void setSelectButtonText(int text) {
        if (selectButton != null) {
            selectButton.setText(text);
        }
    }

    protected abstract void initData();

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recycler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure here is logged and onCreate goes on; checkboxLayout may then stay null, and
        // isSelectionMode always returns false.
        try {
            initCheckboxLayout();
        } catch (Exception e) {
            UiUtils.logError(logTag, "Error, e " + e);
        }
        initUpSelectBar();
        initRecyclerView();

        // The highlight colour depends on the current theme
        if (prefs.getTheme().equals(resources.getString(R.string.THEME_DARK))) {
            highlightColor = Color.YELLOW;
        } else {
            highlightColor = Color.BLUE;
        }

        if (permissionHelper != null) {
            if (!permissionHelper.hasStoragePermission()) {
                permissionHelper.askForPermissions();
            }
        }
        // The lists open on the app's folders, so any that is missing is made first.
        FileStorage.createAppFolders(context);
        // The sorter exists before initData runs, so subclasses can use it there.
        sorter = new FileSorter(activity, resources);
        initData();
        if (controller != null) {
            controller.onCreate(launchIntent, savedInstanceState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_recycler, menu);

        sortItem = menu.findItem(R.id.menu_item_sort);
        checkItem = menu.findItem(R.id.menu_item_check);
        deleteItem = menu.findItem(R.id.menu_item_delete);
        newFolderItem = menu.findItem(R.id.menu_item_new_folder);
        importCopyItem = menu.findItem(R.id.menu_item_import_copy);
        infoItem = menu.findItem(R.id.menu_item_info_activity);
        if (infoItem != null) {
            infoItem.setTitle(getInfoTitle());
        }
        setAllPrefsItem = menu.findItem(R.id.menu_item_set_all_prefs_to_root);
        // A rebuilt menu always starts in the browsing layout.
        setMenuItemsVisible(true);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            // The controller releases its resources before the base activity is torn down.
            controller.releaseResources();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden before any menu action runs.
        UiUtils.hideKeyboard(activity);

        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_item_sort:
                if (controller != null) {
                    controller.toggleSort();
                }
                break;
            case R.id.menu_item_check:
                // Entering selection mode: rows show checkboxes, the bar appears, and only delete
                // stays in the menu.
                if (adapter != null) {
                    adapter.enableSelectMode();
                }
                setCheckboxVisible(true);
                if (selectAllCheckBox != null) {
                    // If select-all was left checked from an earlier round, this change fires its
                    // listener, which clears every row through setAllSelected(false).
                    selectAllCheckBox.setChecked(false);
                }
                setMenuItemsVisible(false);
                setSubtitle("");
                break;
            case R.id.menu_item_delete:
                // With 3 of 10 rows selected, the message is the delete label, " 3 ", and the
                // files label. With 10 of 10, the all-the-list line is added. With none selected,
                // the screen just leaves selection mode.
                int countSelected = 0;
                if (adapter != null) {
                    countSelected = adapter.countSelected();
                }
                if (countSelected > 0) {
                    int realSize = 0;
                    if (adapter != null) {
                        realSize = adapter.getSize();
                    }
                    if (realSize > 0) {
                        String message = resources.getString(R.string.delete)
                                + " " + String.valueOf(countSelected);
                        message += " " + resources.getString(R.string.file_s_directory_s);
                        if (countSelected == realSize) {
                            message += "\n" + resources.getString(R.string.all_the_list);
                        }
                        if (fileActions != null) {
                            // The whole item list is passed, each item with its check state.
                            fileActions.showDeleteListDialog(message, adapter.getItems());
                        }
                    }
                } else {
                    exitSelectionMode();
                }
                break;
            case R.id.menu_item_new_folder:
                // The new folder goes in the controller's current folder; without a controller,
                // file stays null.
                File file = null;
                if (controller != null) {
                    file = controller.getFileIn();
                }
                if (fileActions != null) {
                    fileActions.showCreateFolderDialog(file);
                }
                break;
            case R.id.menu_item_import_copy:
                if (controller != null) {
                    controller.openImportExplorer();
                }
                break;
            case R.id.menu_item_info_activity:
                showTitledDialog(getInfoTitle(), getInfoMessage());
                break;
            case R.id.menu_item_set_all_prefs_to_root:
                showRootPathsDialog();
                break;
            default:
                // Ids not handled here go to the base activity.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) {
            // The controller is told the view is ready on every resume, not only the first.
            controller.onViewReady();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        if (controller != null) {
            controller.onSaveInstanceState(state);
        }
    }

    @Override
    public void onOperationDone() {
        // resetState does nothing here; after an operation the controller reloads the list.
        resetState();
        if (controller != null) {
            controller.refreshList();
        }
    }

    @Override
    public void onDeleteStarted() {
        // The rows drop their checkboxes but keep their checks: the delete that follows reads them.
        if (adapter != null) {
            for (MenuItem2 item : adapter.getItems()) {
                item.setCheckboxVisible(false);
            }
            // Redraws every row so the checkboxes disappear at once.
            adapter.notifyDataSetChanged();
        }
        setCheckboxVisible(false);
        setMenuItemsVisible(true);
    }

    @Override
    public void onCopyStarted() {
        if (controller != null) {
            // When a copy starts the controller refreshes its files; when it finishes, the bar
            // follows isMoveMode and the folder is refreshed.
            controller.refreshFiles();
        }
    }

    @Override
    public void onCopyFinished() {
        setUpSelectBarVisible(isMoveMode());
        if (controller != null) {
            controller.refreshFolder();
        }
    }

    @Override
    public void onMoveResult(boolean moved) {
        super.onMoveResult(moved);
        if (controller != null) {
            // After a move, the list goes to the directory that contains the moved file.
            controller.navigateToContainingDirectory();
        }
    }
}
