/*
 * Provides a base activity for screens that share a navigation drawer and a top-right options
 * menu. onCreate wires the drawer, its toggle and the NavigationView, and onCreateOptionsMenu
 * inflates the options menu and caches item references. The show*Menu methods later flip those
 * cached items to suit each screen mode. Picks from either menu go through a switch that runs a
 * local helper, launches another activity or calls an abstract hook a subclass supplies. Cached
 * items stay null until the options menu exists, so the menu-changing methods do nothing before
 * then.
 */
package com.ca.speechtotext.gral.base;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.control.text.KeyboardOptionsDialog;
import com.ca.speechtotext.gral.dialogs.basic.UiElementsDialog;
import com.ca.speechtotext.gral.print.CloudPrintDialogFragment;
import com.ca.speechtotext.gral.print.CloudPrintHelper;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.ui_gral.AboutActivity;
import com.ca.speechtotext.gral.ui_gral.InfoActivity;
import com.ca.speechtotext.gral.ui_gral.InfoOffLineActivity;
import com.ca.speechtotext.gral.ui_gral.SettingsBtnsActivity;
import com.ca.speechtotext.gral.ui_gral.VersionsActivity;
import com.ca.speechtotext.gral.util.NetworkUtils;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.vttv.ui.GrabVttvActivity;
import com.ca.speechtotext.vttv.ui.OldActivity;
import com.ca.speechtotext.vttv.ui.VttvActivity;
import com.ca.speechtotext.vttv.ui.plus.PlusActivity;

/**
 * Implements three listener roles: drawer item selection, the UI elements dialog and the cloud
 * print dialog. The show and set-title methods check each cached item for null before touching it.
 */
public abstract class DrawerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, UiElementsDialog.UiElementsListener, CloudPrintDialogFragment.CloudPrintDialogListener {
    /**
     * These items are filled by findMenuItems from the options menu. Each stays null until the
     * menu is created, or if the menu resource has no item with that id.
     */
    private MenuItem keyboardItem;
    private MenuItem grabadoraItem;
    private MenuItem editItem;
    private MenuItem savePdfAsTxtItem;
    private MenuItem explorerOpenItem;
    private MenuItem preferencesItem;
    private MenuItem infoItem;
    private MenuItem playOnChangePositionItem;
    private MenuItem saveInSameFileItem;
    private MenuItem modeEditOneLineItem;
    private MenuItem modeEditGroupItem;
    private MenuItem removeBracketsItem;

    /**
     * This is the last drawer item picked. onNavigationItemSelected sets it and the drawer-closed
     * callback unchecks it.
     */
    private MenuItem selectedMenuItem;
    /**
     * drawerLayout is null when the current layout has no drawer_layout view. Every method that
     * uses it checks for that first.
     */
    private DrawerLayout drawerLayout;
    /**
     * drawerToggle is only created when drawerLayout is found. Otherwise it stays null and
     * lockDrawer and unlockDrawer skip it.
     */
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupDrawer looks views up with findViewById, so it must run after super.onCreate. A
        // view that can't be found comes back null and that part of the setup is skipped.
        setupDrawer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Items must be inflated before findMenuItems can look them up. Returning true lets the
        // menu be shown.
        menuInflater.inflate(R.menu.menu_top_right, menu);
        findMenuItems(menu);
        return true;
    }

    private void findMenuItems(Menu menu) {
        keyboardItem = menu.findItem(R.id.menu_item_keyboard);
        grabadoraItem = menu.findItem(R.id.menu_item_grabadora);
        editItem = menu.findItem(R.id.menu_item_edit);
        savePdfAsTxtItem = menu.findItem(R.id.menu_item_save_pdf_as_txt);
        explorerOpenItem = menu.findItem(R.id.menu_item_explorer_open);
        preferencesItem = menu.findItem(R.id.menu_item_preferences);


        // Checkable items take their checked state from stored preferences each time the menu is
        // created, so they match values saved in earlier sessions.
        playOnChangePositionItem = menu.findItem(R.id.menu_item_play_on_change_position);
        if(playOnChangePositionItem != null) {
            playOnChangePositionItem.setChecked(AppPreferences2.isSpeakTtsOnChangePosition(context));
        }
        infoItem = menu.findItem(R.id.menu_item_info);

        saveInSameFileItem = menu.findItem(R.id.menu_item_save_in_same_file);
        if(saveInSameFileItem != null) {
            saveInSameFileItem.setChecked(AppPreferences2.isSaveInSameFile(context));
        }

        modeEditOneLineItem = menu.findItem(R.id.menu_item_mode_edit_one_line);
        if(modeEditOneLineItem != null) {
            modeEditOneLineItem.setChecked(AppPreferences2.isShowEditOneLine(context));
        }
        modeEditGroupItem = menu.findItem(R.id.menu_item_mode_edit_group);
        if(modeEditGroupItem != null) {
            // This item shows the inverse of the same preference as the one-line item, so exactly
            // one of the pair starts checked.
            modeEditGroupItem.setChecked(!AppPreferences2.isShowEditOneLine(context));
        }
        removeBracketsItem = menu.findItem(R.id.menu_item_remove_brackets);
    }


    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Opening the options menu hides the soft keyboard and closes the drawer, so the drawer
        // and the menu are never open together.
        UiUtils.hideKeyboard(activity);
        closeDrawer();
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After the switch runs, the superclass result is returned, whether or not the switch
        // matched the id. Ids with no case fall through with no action.
        handleOptionsItem(item, item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    private void handleOptionsItem(MenuItem item, int itemId) {
        switch (itemId) {
            case R.id.menu_item_exit:
                onBackPressed();
                break;
            case R.id.menu_item_save_text:
                UiUtils.hideKeyboard(activity);
                saveTextDocument();
                break;
            case R.id.menu_item_keyboard:
                openKeyboard();
                break;
            case R.id.menu_item_edit:
                UiUtils.hideKeyboard(activity);
                openEdit();
                break;
            case R.id.menu_item_explorer_open:
                UiUtils.hideKeyboard(activity);
                // prepareNavigation runs before the explorer opens, the same as on the drawer's
                // explorer entry.
                prepareNavigation();
                openExplorer();
                break;

            case R.id.menu_item_preferences:
                UiUtils.hideKeyboard(activity);
                onPreferencesSelected();
                break;
            case R.id.menu_item_show_elements_in_ui:
                // The activity is cast to AppCompatActivity to show the dialog. A different
                // activity type would throw ClassCastException.
                UiElementsDialog.show((android.support.v7.app.AppCompatActivity) activity);
                break;
            case R.id.menu_item_show_elements_in_keyboard:
                KeyboardOptionsDialog.show((android.support.v7.app.AppCompatActivity) activity);
                break;
            case R.id.menu_item_play_on_change_position:
                UiUtils.hideKeyboard(activity);
                // Checkable options items don't flip on their own when clicked, so the new state
                // is set here first and then saved. Example: unchecked becomes checked, and true
                // is stored.
                item.setChecked(!item.isChecked());
                AppPreferences2.setSpeakTtsOnChangePosition(context, item.isChecked());
                break;

            case R.id.menu_item_save_pdf_as_txt:
                UiUtils.hideKeyboard(activity);
                savePdfAsTxt();
                break;

            // The two edit-mode items act as a pair: the one picked is checked and the other
            // unchecked. The stored value is the one-line item's checked state.
            case R.id.menu_item_mode_edit_one_line:
                UiUtils.hideKeyboard(activity);
                setOneLineMode(true);
                item.setChecked(true);
                modeEditGroupItem.setChecked(false);
                AppPreferences2.setShowEditOneLine(context, item.isChecked());
                break;
            case R.id.menu_item_mode_edit_group:
                UiUtils.hideKeyboard(activity);
                setOneLineMode(false);
                item.setChecked(true);
                modeEditOneLineItem.setChecked(false);
                // Here item.isChecked() is true, so false is stored, and the stored value means
                // group mode.
                AppPreferences2.setShowEditOneLine(context, !item.isChecked());
                break;
            case R.id.menu_item_save_in_same_file:
                UiUtils.hideKeyboard(activity);
                item.setChecked(!item.isChecked());
                AppPreferences2.setSaveInSameFile(context, item.isChecked());
                // When the option is turned on, the message view shows a notice. When it is turned
                // off, the message is cleared with an empty string. With no message view only the
                // preference changes.
                if(item.isChecked()) {
                    if(messageView != null) {
                        // The notice is the save-in-same-file string and the activated string,
                        // joined by a single space.
                        messageView.showMessage(resources.getString(R.string.save_in_same_file) + " " + resources.getString(R.string.activated));
                    }
                } else {
                    if(messageView != null) {
                        messageView.showMessage("");
                    }
                }
                break;
            case R.id.menu_item_remove_brackets:
                UiUtils.hideKeyboard(activity);
                // Subclasses that support removing brackets override this hook. The default does
                // nothing.
                setRemoveBrackets();
                break;
            case R.id.menu_item_info:
                openInfo();
                break;
            case R.id.menu_item_grabadora:
                openGrabadora();
                break;
        }
    }

    /**
     * The abstract hooks below carry out the screen-specific parts of the menu actions. This class
     * only decides when they are called.
     */
    abstract protected void setOneLineMode(boolean isOneLineMode);

    /**
     * The default does nothing, so subclasses without this feature don't need to override it.
     */
    protected void setRemoveBrackets() {
    }

    protected abstract void savePdfAsTxt();

    protected abstract void openEdit();

    protected abstract void openGrabadora();

    protected abstract void openInfo();

    protected abstract void openKeyboard();

    private void setupDrawer() {
        // Without a drawer_layout view no toggle is built, and the drawer can't be opened or
        // locked.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {

            // The overridden onDrawerOpened and onDrawerClosed run after the toggle's own handling.
            // onDrawerOpened hides the soft keyboard and onDrawerClosed unchecks the last drawer
            // item that was picked, so no item stays highlighted when the drawer is reopened.
            drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

                @Override
                public void onDrawerOpened(View view) {
                    super.onDrawerOpened(view);
                    UiUtils.hideKeyboard(activity);
                }

                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    if (selectedMenuItem != null) {
                        selectedMenuItem.setChecked(false);
                    }
                }
            };
            if (drawerToggle != null) {
                // Below API 24 the listener goes through setDrawerListener. From 24 on it goes
                // through drawerLayout.addDrawerListener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    drawerLayout.setDrawerListener(drawerToggle);
                } else {
                    drawerLayout.addDrawerListener(drawerToggle);
                }
                // syncState sets the toolbar indicator to match the drawer's current open or
                // closed state.
                drawerToggle.syncState();
            }
        }

        // Clicks
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        if (navigationView != null) {
            // The listener is attached before inflation, so it is set even if inflating the menu
            // fails.
            navigationView.setNavigationItemSelectedListener(this);
            try {
                // An inflation failure is only logged. The menu is still read afterwards and may
                // then be empty.
                navigationView.inflateMenu(R.menu.menu_drawer);
            } catch (Exception e) {
                UiUtils.logError(logTag, "Error, e " + e);
            }
            Menu menu = navigationView.getMenu();
            if(menu != null) {
                // The HTML parse entry is always hidden after inflation. Its handler in
                // handleNavigationItem can therefore only run if some other code makes it visible again.
                MenuItem html_parse = menu.findItem(R.id.nav_item_html_parse);
                if(html_parse != null) {
                    html_parse.setVisible(false);
                }
            }

        }
    }

    /**
     * Locks the drawer closed and turns the toolbar icon into a back button that calls
     * navigateBack. unlockDrawer undoes exactly these steps.
     */
    void lockDrawer() {
        // disable drawer navigation
        if (drawerLayout != null) {
            // LOCK_MODE_LOCKED_CLOSED closes the drawer and stops the user opening it by swipe.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
        setHomeEnabled(true);
        if (drawerToggle != null) {
            // With the drawer indicator off, the toggle sends toolbar navigation clicks to this
            // listener instead of opening the drawer.
            drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateBack();
                }
            });
        }
    }

    /**
     * Reverses lockDrawer. It unlocks the drawer, turns the indicator back on and drops the
     * back-navigation listener, so the toggle opens the drawer again.
     */
    void unlockDrawer() {
        // enable drawer, re activate icon, listener to open drawer
        if (drawerLayout != null) {
            // LOCK_MODE_UNLOCKED lets the user open the drawer by swipe again.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        setHomeEnabled(false);
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerToggle.setToolbarNavigationClickListener(null);
        }
    }

    /**
     * The drawer is closed only when it is open on the start side. closeDrawer below closes it
     * without checking first.
     */
    protected void closeDrawerIfOpen() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    private void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The item is kept so the drawer-closed callback can uncheck it once the drawer finishes
        // closing.
        this.selectedMenuItem = menuItem;

        if (drawerLayout != null) {
            // The drawer starts closing before the action runs, so a launched screen doesn't open
            // behind an open drawer.
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        handleNavigationItem(menuItem.getItemId());
        // Returning true tells NavigationView to show the item as selected until onDrawerClosed
        // unchecks it.
        return true;
    }

    private void handleNavigationItem(int itemId) {

        // Entries that leave this screen call prepareNavigation first, and entries that share or
        // save call prepareExport first. The copy, print, preferences and info-dialog entries use
        // neither.
        switch (itemId) {

            case R.id.nav_item_copy_text:
                UiUtils.hideKeyboard(activity);
                copyEditText();
                break;
            case R.id.nav_item_share_text:
                prepareExport();
                shareText();
                break;
            case R.id.nav_item_save_text:
                prepareExport();
                saveText();
                break;

            case R.id.nav_item_list_texts:
                prepareNavigation();
                openSavedTexts();
                break;

            case R.id.nav_item_explorer_open:
                prepareNavigation();
                openExplorer();
                break;

            case R.id.nav_item_share_voice:
                prepareExport();
                shareVoice();
                break;
            case R.id.nav_item_save_voice:
                prepareExport();
                saveVoice();
                break;
            case R.id.nav_item_list_voices:
                prepareNavigation();
                openVoices();
                break;
            case R.id.nav_item_list_voices_shared:
                prepareNavigation();
                openSharedVoices();
                break;
            case R.id.nav_item_preferences:
                onPreferencesSelected();
                break;
            case R.id.nav_item_settings:
                prepareNavigation();
                SettingsBtnsActivity.launch(activity);
                break;
            case R.id.nav_item_tv_plus:
                prepareNavigation();
                PlusActivity.startFresh(activity);
                // finish removes this activity after the new one starts, so Back from the new
                // screen doesn't come back here.
                finish();
                break;
            case R.id.nav_item_tv_plus_text_info:
                showInfoDialog(R.string.info_text_to_voice_plus, R.string.text_to_voice_plus_explanation);
                break;

            case R.id.nav_item_html_parse:
                prepareNavigation();
                parseHtmlUrl();
                break;
            case R.id.nav_item_info:
                prepareNavigation();
                InfoActivity.start(activity);
                break;
            case R.id.nav_item_info_off_line:
                prepareNavigation();
                InfoOffLineActivity.start(activity);
                break;
            case R.id.nav_item_about:
                prepareNavigation();
                AboutActivity.start(activity);
                break;
            case R.id.nav_item_versions:
                prepareNavigation();
                VersionsActivity.launch(activity);
                break;
            case R.id.nav_item_exit:
                prepareNavigation();
                // This ends only the current activity. Other activities in the task are left as
                // they are.
                activity.finish();
                break;
            case R.id.nav_item_print:
                printCurrentText();
                break;

            case R.id.nav_item_vttv_grabadora:
                prepareNavigation();
                GrabVttvActivity.launchFresh(activity);
                break;
            case R.id.nav_item_grabadora:
                prepareNavigation();
                openGrabadora();
                break;
            case R.id.nav_item_vttv_old:
                prepareNavigation();
                OldActivity.launch(activity);
                // This works like the Plus entry: launch the other screen, then finish this one.
                finish();
                break;
            // main screen
            case R.id.nav_item_vttv:
                // The main-screen entry goes through onMainScreen. prepareNavigation is called
                // there, not here.
                onMainScreen();
                break;
        }
    }

    @Override
    protected void onMainScreen() {
        prepareNavigation();
        VttvActivity.launch(activity);
        finish();

    }

    abstract protected void setMegaphoneAsMic(boolean asMic);

    protected abstract void copyEditText();

    protected abstract void prepareExport();

    protected abstract String getInputText();

    protected abstract void shareText();

    protected abstract void shareVoice();

    protected abstract void saveText();

    protected abstract void saveVoice();

    protected abstract void openSavedTexts();

    protected abstract void openVoices();

    protected abstract void openSharedVoices();

    protected abstract void openExplorer();

    protected abstract void onPreferencesSelected();

    /**
     * The checks run in a fixed order. Empty text gives a toast. If cloud print isn't installed, a
     * dialog is shown. With no network a toast is shown. Only then is printing handed to
     * fileActions, when it is set. The network is only checked once the print app is known to be
     * installed.
     */
    private void printCurrentText() {
        String inputText = getInputText();
        // getInputText comes from the subclass, so what counts as the current text depends on the
        // screen.
        if(!TextHelper.isEmpty(inputText)) {
            if(!CloudPrintHelper.isCloudPrintInstalled(activity)) {
                CloudPrintDialogFragment.show((android.support.v7.app.AppCompatActivity) activity);
            } else {
                if(!NetworkUtils.isNetworkAvailable(context)) {
                    showToastRes(R.string.no_internet_connection);
                } else {
                    // When fileActions is null and every earlier check passes, nothing is printed
                    // and no message is shown.
                    if(fileActions != null) {
                        fileActions.print(inputText);
                    }
                }
            }
        } else {
            showToastRes(R.string.text_box_is_empty);
        }
    }

    abstract protected void saveTextDocument();

    /**
     * The network is checked first, and its failure goes to the status line rather than a toast.
     * The text is then trimmed and checked for being empty and for a scheme.
     */
    private void parseHtmlUrl() {
        if(!NetworkUtils.isNetworkAvailable(context)) {
            showStatusRes(R.string.no_internet_connection);
        } else {
            String url = getInputText();
            try {
                url = url.trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Empty input gives one toast with two lines: the empty-box message, a newline, then
            // the prompt to enter a URL.
            if(TextHelper.isEmpty(url)) {
                String msg = "" + resources.getString(R.string.text_box_is_empty);
                msg += "\n" + resources.getString(R.string.enter_url);
                UiUtils.showToast(activity, msg);
            } else {
                if(!url.contains("http://") && !url.contains("https://")) {
                    UiUtils.showToast(activity, "Opps, missing: http:// or https://");
                } else {
                    loadUrl(url);
                }
            }
        }
    }

    void loadUrl(String url) {
    }

    @Override
    public void registerButton(Button button) {
        super.registerButton(button);
    }

    // menu show / hide

    protected void setInfoTitle(int res) {
        if(infoItem != null) {
            infoItem.setTitle(res);
        }
    }

    protected void setSavePdfTitle(int res) {
        if(savePdfAsTxtItem != null) {
            savePdfAsTxtItem.setTitle(res);
        }
    }

    /**
     * Sets up the main screen. The keyboard, recorder, explorer, preferences and play-on-change
     * items show. The edit, PDF, edit-mode, save-in-same-file and bracket items hide. The info
     * title is set for the main screen.
     */
    protected void showMainMenu() {
        if (keyboardItem != null) {
            keyboardItem.setVisible(true);
        }
        if (grabadoraItem != null) {
            grabadoraItem.setVisible(true);
        }
        if (editItem != null) {
            editItem.setVisible(false);
        }
        if (savePdfAsTxtItem != null) {
            savePdfAsTxtItem.setVisible(false);
        }
        if (explorerOpenItem != null) {
            explorerOpenItem.setVisible(true);
        }
        if (preferencesItem != null) {
            preferencesItem.setVisible(true);
        }
        if (infoItem != null) {
            infoItem.setTitle(R.string.info_n_main_n_screen);
        }
        if (playOnChangePositionItem != null) {
            playOnChangePositionItem.setVisible(true);
        }
        if (modeEditOneLineItem != null) {
            modeEditOneLineItem.setVisible(false);
        }
        if (modeEditGroupItem != null) {
            modeEditGroupItem.setVisible(false);
        }
        if (saveInSameFileItem != null) {
            saveInSameFileItem.setVisible(false);
        }
        if (removeBracketsItem != null) {
            removeBracketsItem.setVisible(false);
        }
    }

    /**
     * Only six items are changed here. The edit item, the edit-mode pair, play-on-change,
     * save-in-same-file and the info title keep whatever the previous mode left. So the visible
     * set after this call depends on which show method ran before it.
     */
    protected void showSavedMenu() {
        if (keyboardItem != null) {
            keyboardItem.setVisible(false);
        }
        if (grabadoraItem != null) {
            grabadoraItem.setVisible(false);
        }
        if (explorerOpenItem != null) {
            explorerOpenItem.setVisible(false);
        }
        if (preferencesItem != null) {
            preferencesItem.setVisible(true);
        }
        if (savePdfAsTxtItem != null) {
            savePdfAsTxtItem.setVisible(true);
        }
        if (removeBracketsItem != null) {
            removeBracketsItem.setVisible(false);
        }
    }

    /**
     * Sets up the Plus screen. It matches the main menu except that edit shows, the keyboard and
     * recorder items hide and the info title is the Plus one.
     */
    protected void showTvPlusMenu() {
        if (keyboardItem != null) {
            keyboardItem.setVisible(false);
        }
        if (grabadoraItem != null) {
            grabadoraItem.setVisible(false);
        }
        if (editItem != null) {
            editItem.setVisible(true);
        }
        if (savePdfAsTxtItem != null) {
            savePdfAsTxtItem.setVisible(false);
        }
        if (explorerOpenItem != null) {
            explorerOpenItem.setVisible(true);
        }
        if (preferencesItem != null) {
            preferencesItem.setVisible(true);
        }
        if (infoItem != null) {
            infoItem.setTitle(R.string.info_tv_plus);
        }
        if (playOnChangePositionItem != null) {
            playOnChangePositionItem.setVisible(true);
        }
        if (modeEditOneLineItem != null) {
            modeEditOneLineItem.setVisible(false);
        }
        if (modeEditGroupItem != null) {
            modeEditGroupItem.setVisible(false);
        }
        if (saveInSameFileItem != null) {
            saveInSameFileItem.setVisible(false);
        }
        if (removeBracketsItem != null) {
            removeBracketsItem.setVisible(false);
        }
    }
    /**
     * Sets up the editing screen. The keyboard, both edit-mode items and save-in-same-file show.
     * Navigation items such as explorer, preferences, recorder and edit hide.
     */
    protected void showEditMenu() {
        if (keyboardItem != null) {
            keyboardItem.setVisible(true);
        }
        if (grabadoraItem != null) {
            grabadoraItem.setVisible(false);
        }
        if (editItem != null) {
            editItem.setVisible(false);
        }
        if (savePdfAsTxtItem != null) {
            savePdfAsTxtItem.setVisible(false);
        }
        if (explorerOpenItem != null) {
            explorerOpenItem.setVisible(false);
        }
        if (preferencesItem != null) {
            preferencesItem.setVisible(false);
        }
        if (infoItem != null) {
            infoItem.setTitle(R.string.info_edit);
        }
        if (playOnChangePositionItem != null) {
            playOnChangePositionItem.setVisible(false);
        }
        if (modeEditOneLineItem != null) {
            modeEditOneLineItem.setVisible(true);
        }
        if (modeEditGroupItem != null) {
            modeEditGroupItem.setVisible(true);
        }
        if (saveInSameFileItem != null) {
            saveInSameFileItem.setVisible(true);
        }
        if (removeBracketsItem != null) {
            removeBracketsItem.setVisible(false);
        }
    }
    /**
     * Sets up the audio-text screen. Of the items changed here, only the keyboard and
     * remove-brackets items stay visible, and the info title is set for this mode. It is the only
     * show method that makes remove-brackets visible.
     */
    protected void showAudioTextMenu() {
        if (keyboardItem != null) {
            keyboardItem.setVisible(true);
        }
        if (grabadoraItem != null) {
            grabadoraItem.setVisible(false);
        }
        if (editItem != null) {
            editItem.setVisible(false);
        }
        if (savePdfAsTxtItem != null) {
            savePdfAsTxtItem.setVisible(false);
        }
        if (explorerOpenItem != null) {
            explorerOpenItem.setVisible(false);
        }
        if (preferencesItem != null) {
            preferencesItem.setVisible(false);
        }
        if (infoItem != null) {
            infoItem.setTitle(R.string.info_audio_text);
        }
        if (playOnChangePositionItem != null) {
            playOnChangePositionItem.setVisible(false);
        }
        if (modeEditOneLineItem != null) {
            modeEditOneLineItem.setVisible(false);
        }
        if (modeEditGroupItem != null) {
            modeEditGroupItem.setVisible(false);
        }
        if (saveInSameFileItem != null) {
            saveInSameFileItem.setVisible(false);
        }
        if (removeBracketsItem != null) {
            removeBracketsItem.setVisible(true);
        }
    }

    /**
     * Called before most moves to another screen or action from either menu, so a subclass can
     * settle its state before the move.
     */
    abstract protected void prepareNavigation();

}
