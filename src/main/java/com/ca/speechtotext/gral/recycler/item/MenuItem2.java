/*
 * Menu and list entry model plus static factories for the fixed menus that the dialogs show. Each
 * entry holds a string resource, an icon resource (also copied into an unused dark variant), an
 * optional plain name, an optional File for file lists, and checkbox flags. Every get…Items call
 * builds a new ArrayList of new items, so callers may reorder or remove entries without affecting
 * other callers. A separate static list, set through setItems and read through getItems, is shared
 * by everyone who uses it.
 */
package com.ca.speechtotext.gral.recycler.item;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MenuItem2 {
    private static final String TAG = MenuItem2.class.getSimpleName();

    /**
     * One list per process, shared by all callers; getItems returns null until setItems has been
     * called, and it returns the same list object, not a copy.
     */
    private static List<MenuItem2> sharedItems;
    private String name;
    private int nameRes;
    private int iconRes;
    private int iconResDark;
    private boolean checked;
    private boolean checkboxVisible = false;
    private File file;

    private static MenuItem2 createMoveItem() {
        MenuItem2 item = new MenuItem2();
        item.setNameRes(R.string.move_file);
        item.setIconRes(android.R.drawable.ic_menu_rotate);
        item.setIconResDark(android.R.drawable.ic_menu_rotate);
        return item;
    }

    /**
     * Builds one item per color name, taking the matching index from the color resource array.
     * That array needs at least as many entries as the name array, because a missing index gives
     * resource id 0. The name comes from the string array and nameRes stays 0. iconRes holds
     * whatever UiUtils.getColorCompat returns for that id. The TypedArray is recycled only after
     * the loop and must not be read after that.
     */
    public static List<MenuItem2> getColorItems(Activity activity) {
        Resources resources = activity.getResources();
        String [] colorNames = resources.getStringArray(R.array.arr_color_primary_pref_ui);
        int length = colorNames.length;
        TypedArray colorArray = resources.obtainTypedArray(R.array.arr_colors_material);
        List<MenuItem2> items = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            MenuItem2 myItem = new MenuItem2();
            myItem.setName(colorNames[i]);
            int arrayRes = colorArray.getResourceId(i, 0);
            int color = UiUtils.getColorCompat(activity.getApplicationContext(), arrayRes);
            myItem.setIconRes(color);
            items.add(myItem);
            UiUtils.logInfo(TAG, "MyItem " + myItem.toString());
        }
        colorArray.recycle();
        return items;
    }

    private void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    private void setName(String name) {
        this.name = name;
    }

    public static void setItems(List<MenuItem2> items) {
        MenuItem2.sharedItems = items;
    }

    private void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    private void setIconResDark(int iconResDark) {
        this.iconResDark = iconResDark;
    }

    /**
     * Order matters to the caller, since the dialog shows rows in list order and reports the item
     * at the tapped position.
     */
    public static List<MenuItem2> getImportItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.createImportItem());
        items.add(MenuItem2.createMainItem());
        items.add(MenuItem2.createInfoItem());
        items.add(MenuItem2.createCloseItem());
        return items;
    }

    public static List<MenuItem2> getMainItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.createMainItem());
        items.add(MenuItem2.createInfoItem());
        items.add(MenuItem2.createCloseItem());
        return items;
    }

    public static List<MenuItem2> getNewFileItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.createNewItem());
        items.add(MenuItem2.createShareItem());
        items.add(MenuItem2.createDeleteItem());
        items.add(MenuItem2.createInfoItem());
        items.add(MenuItem2.createSaveItem());
        items.add(MenuItem2.createMainItem());
        items.add(MenuItem2.createCloseItem());
        return items;
    }

    public static List<MenuItem2> getDeleteRenameItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.createDeleteItem());
        items.add(MenuItem2.createRenameItem());
        items.add(MenuItem2.createInfoItem());
        items.add(MenuItem2.createCloseItem());
        return items;
    }


    public static List<MenuItem2> getOpenItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.createOpenItem());
        items.add(MenuItem2.createShareItem());
        items.add(MenuItem2.createDeleteItem());
        items.add(MenuItem2.createRenameItem());
        items.add(MenuItem2.createMoveItem());
        items.add(MenuItem2.createInfoItem());
        items.add(MenuItem2.createCloseItem());
        return items;
    }

    /**
     * Depends on getFullItems' order: play 0, share 1, delete 2, rename 3, move 4, info 5, convert
     * 6, close 7. Removing index 4 drops move and leaves 7 entries. Because the argument is an
     * int, remove(int) is called and deletes by index. Inserting or reordering entries in
     * getFullItems changes which entry is removed here.
     */
    public static List<MenuItem2> getTrimmedItems() {
        List<MenuItem2> items = MenuItem2.getFullItems();
        items.remove(4); // remove move item
        return items;
    }

    public static List<MenuItem2> getFullItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.createPlayItem());
        items.add(MenuItem2.createShareItem());
        items.add(MenuItem2.createDeleteItem());
        items.add(MenuItem2.createRenameItem());
        items.add(MenuItem2.createMoveItem());
        items.add(MenuItem2.createInfoItem());
        items.add(MenuItem2.createConvertItem());
        items.add(MenuItem2.createCloseItem());
        return items;
    }

    public static List<MenuItem2> getItems() {
        return sharedItems;
    }

    /**
     * The factories below all set the same icon for the light and dark variants. None of them sets
     * name, so menu rows depend on nameRes alone.
     */
    private static MenuItem2 createCloseItem() {
        MenuItem2 item = new MenuItem2();
        item.setNameRes(R.string.close);
        item.setIconRes(android.R.drawable.ic_menu_close_clear_cancel);
        item.setIconResDark(android.R.drawable.ic_menu_close_clear_cancel);
        return item;
    }

    private static MenuItem2 createOpenItem() {
        MenuItem2 item = new MenuItem2();
        item.setNameRes(R.string.open);
        item.setIconRes(android.R.drawable.ic_menu_view);
        item.setIconResDark(android.R.drawable.ic_menu_view);
        return item;
    }

    private static MenuItem2 createShareItem() {
        MenuItem2 item = new MenuItem2();
        item.setNameRes(R.string.share_file);
        item.setIconRes(android.R.drawable.ic_menu_share);
        item.setIconResDark(android.R.drawable.ic_menu_share);
        return item;
    }

    private static MenuItem2 createDeleteItem() {
        MenuItem2 item = new MenuItem2();
        item.setNameRes(R.string.delete);
        item.setIconRes(android.R.drawable.ic_menu_delete);
        item.setIconResDark(android.R.drawable.ic_menu_delete);
        return item;
    }

    private static MenuItem2 createRenameItem() {
        MenuItem2 item = new MenuItem2();
        item.setNameRes(R.string.rename);
        item.setIconRes(android.R.drawable.ic_menu_edit);
        item.setIconResDark(android.R.drawable.ic_menu_edit);
        return item;
    }

    private static MenuItem2 createInfoItem() {
        MenuItem2 item = new MenuItem2();
        item.setNameRes(R.string.info);
        item.setIconRes(android.R.drawable.ic_menu_info_details);
        item.setIconResDark(android.R.drawable.ic_menu_info_details);
        return item;
    }

    private static MenuItem2 createPlayItem() {
        MenuItem2 item = new MenuItem2();
        item.setNameRes(R.string.play);
        item.setIconRes(android.R.drawable.ic_media_play);
        item.setIconResDark(android.R.drawable.ic_media_play);
        return item;
    }

    private static MenuItem2 createConvertItem() {
        MenuItem2 item = new MenuItem2();
        item.setNameRes(R.string.convert_to_text);
        item.setIconRes(android.R.drawable.ic_btn_speak_now);
        item.setIconResDark(android.R.drawable.ic_btn_speak_now);
        return item;
    }

    private static MenuItem2 createSaveItem() {
        MenuItem2 item = new MenuItem2();
        item.setNameRes(R.string.save_and_exit);
        item.setIconRes(android.R.drawable.ic_menu_save);
        item.setIconResDark(android.R.drawable.ic_menu_save);
        return item;
    }

    private static MenuItem2 createImportItem() {
        MenuItem2 item = new MenuItem2();
        item.setNameRes(R.string.import_file);
        item.setIconRes(R.drawable.ic_import_export_black_24dp);
        item.setIconResDark(R.drawable.ic_import_export_black_24dp);
        return item;
    }

    private static MenuItem2 createMainItem() {
        MenuItem2 item = new MenuItem2();
        item.setNameRes(R.string.main_screen);
        item.setIconRes(R.drawable.ic_notification);
        item.setIconResDark(R.drawable.ic_notification);
        return item;
    }

    private static MenuItem2 createNewItem() {
        MenuItem2 item = new MenuItem2();
        item.setNameRes(R.string.new_file);
        item.setIconRes(android.R.drawable.ic_input_add);
        item.setIconResDark(android.R.drawable.ic_input_add);
        return item;
    }

    /**
     * Null for menu entries. FileSorter dereferences it directly, so file-list items must have a
     * file set before sorting.
     */
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setCheckboxVisible(boolean checkboxVisible) {
        this.checkboxVisible = checkboxVisible;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isCheckboxVisible() {
        return checkboxVisible;
    }

    /**
     * Used for log output from getColorItems; it reports resource ids as raw numbers.
     */
    @Override
    public String toString() {
        return "MyItem{" +
                "name='" + name +
                "nameRes='" + nameRes +
                ", resource=" + iconRes +
                ", resourceDark=" + iconResDark +
                ", isChecked=" + checked +
                ", isCheckboxVisible=" + checkboxVisible +
                '}';
    }
}
