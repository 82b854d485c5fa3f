/*
 * RecyclerView adapter over a list of MenuItem2, with each row a FileViewHolder inflated from
 * item_myitem_layout. The adapter listens to its holders: taps and long presses pass the position
 * on to FileListListener, and checkbox taps toggle the item's checked flag and redraw that row.
 * Selection state lives in the MenuItem2 objects, so setAllSelected, enableSelectMode,
 * disableSelectMode and countSelected walk the list, and the methods that change it trigger a full
 * refresh.
 */
package com.ca.speechtotext.gral.recycler.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.item.MenuItem2;
import com.ca.speechtotext.gral.util.ThemeHelper;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter implements FileViewHolder.ItemClickListener {
    private final String tag = getClass().getSimpleName();
    private List<MenuItem2> items;
    private final Activity activity;
    private final ThemeHelper themeHelper;
    private final FileListListener listener;
    /**
     * The holder most recently created or bound. Select mode toggles this one holder's checkbox
     * directly; other rows pick up the change when they rebind after notifyDataSetChanged.
     */
    private FileViewHolder viewHolder;

    public FileListAdapter(Activity activity, List<MenuItem2> items, ThemeHelper themeHelper, FileListListener listener) {
        super();
        this.activity = activity;
        this.items = items;
        this.themeHelper = themeHelper;
        this.listener = listener;
    }
    /**
     * A bad position or a null list is logged and gives null instead of throwing; e.g. position 5
     * in a list of 3 yields null.
     */
    private MenuItem2 getItem(final int position){
        MenuItem2 item = null;
        try{
            item =  items.get(position);
        }catch (Exception e){
            UiUtils.logError(tag, "Error, e " + e);
        }
        return item;
    }
    private boolean hasItems(){
        return items != null && (! items.isEmpty());
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list; getSize is the variant that returns -1 for null.
        return items.size();
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }
    public FileViewHolder inflateViewHolder(final ViewGroup parent, final int viewType){
        // attachToRoot is false because RecyclerView attaches the row itself.
        final View rowView = activity.getLayoutInflater().inflate(R.layout.item_myitem_layout, parent, false);
        viewHolder = new FileViewHolder(rowView, activity, themeHelper);
        if(viewHolder != null){
            viewHolder.setListener(this);
        }
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // The cast holds only because onCreateViewHolder creates every holder through
        // inflateViewHolder.
        bindItem((FileViewHolder)viewholder, position);
    }
    public void bindItem(final FileViewHolder viewHolder, final int position) {
        this.viewHolder = viewHolder;
        // An empty list or a failed lookup leaves the row showing whatever it was last bound to.
        if(items != null && (! items.isEmpty())) {
            MenuItem2 itemMenu = null;
            try{
                itemMenu = items.get(position);
            }catch (Exception e){
                UiUtils.logError(tag, "Error, e " + e);
            }
            if(itemMenu != null && this.viewHolder != null) {
                this.viewHolder.bind(itemMenu, position);
            }
        }
    }

    public void setItems(final List<MenuItem2> items) {
        // A null list is ignored and the old one kept; otherwise the caller's list object itself
        // becomes the backing list.
        if(items != null){
                this.items = items;
                notifyDataSetChanged();
        }
    }
    void setAllSelected(final boolean selected) {
        if (hasItems()) {
            for(MenuItem2 menu : items) {
                if (menu != null) {
                    menu.setChecked(selected);
                }
            }
            notifyDataSetChanged();
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public List<MenuItem2> getItems() {
        return items;
    }

    int countSelected() {
        int count = 0;
        if (hasItems()) {
            for(MenuItem2 menu : items) {
                if (menu != null) {
                    // Null entries are skipped; e.g. three items with two checked give 2.
                    if(menu.isChecked()){
                        ++ count;
                    }
                }
            }
        }
        return count;
    }

    public File getFile(int position){
        MenuItem2 itemMenu = null;
        try{
            // getItem already catches lookup errors, so a bad position simply yields a null item
            // and a null file.
            itemMenu = getItem(position);
        }catch (Exception e){
            e.printStackTrace();
        }
        File file = (itemMenu != null) ? itemMenu.getFile() : null;
        return file;
    }

    @Override
    public void onCheckboxClick(int position) {
        if (hasItems()) {
            MenuItem2 menu = getItem(position);
            if (menu != null) {
                // Only the tapped row is redrawn, and notifyItemChanged runs even when the item
                // lookup returned null.
                menu.setChecked(! menu.isChecked());
            }
            notifyItemChanged(position);
        }
    }
     int getSize() {
        // -1 tells a null list apart from an empty one, which gives 0.
        return items != null ? items.size() : -1;
    }

    @Override
    public void onItemClick(int position) {
        if(listener != null){
            listener.onRowSelected(position);
        }
    }

    void enableSelectMode() {
        if(hasItems()){
            for(MenuItem2 menu : items) {
                if (menu != null) {
                    // Entering select mode clears any earlier checks before showing the
                    // checkboxes.
                    menu.setChecked(false);
                    menu.setCheckboxVisible(true);
                }
            }
            if(viewHolder != null){
                viewHolder.setCheckboxVisible(true);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemLongClick(int position) {
        if(listener != null){
            listener.onRowLongClicked(position);
        }
    }

    void disableSelectMode() {
        // The tracked holder's checkbox is hidden even when the list is null or empty.
        if(viewHolder != null){
            viewHolder.setCheckboxVisible(false);
        }
        if(hasItems()){
            for(MenuItem2 menu : items) {
                if (menu != null) {
                    menu.setChecked(false);
                    menu.setCheckboxVisible(false);
                }
            }
            notifyDataSetChanged();
        }
    }
    public interface FileListListener {
        void onRowSelected(int position);
        void onRowLongClicked(int position);
    }

}
