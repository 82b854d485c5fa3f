/*
 * Holds one row of a file list and keeps it in step with a MenuItem2. bind shows the row number,
 * the file name, the last-modified date, a folder or file icon and an optional checkbox. Clicks on
 * the row, long clicks and clicks on the checkbox go to an ItemClickListener as adapter positions.
 * The constructor reads the theme's icon ids and the name view's starting text color once, because
 * holders are reused across rows. The file icon depends on the simple class name of the hosting
 * activity, so one holder class serves several list screens.
 */
package com.ca.speechtotext.gral.recycler.list;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.item.MenuItem2;
import com.ca.speechtotext.gral.recycler.ui.ExplorerMyItemRecyclerActivity;
import com.ca.speechtotext.gral.recycler.ui.GrabAudiosMPMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.GrabTextMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.SavedTextMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.SharedMPMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.VoicesMPMyItemActivity;
import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.ThemeHelper;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;

public class FileViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    private final Activity activity;
    private final CheckBox checkBox;
    private final TextView positionView;
    private final TextView nameView;
    private final TextView dateView;
    /**
     * The name view's text color at inflation; bind restores it on every row that is not checked,
     * so a reused holder does not stay red from an earlier item.
     */
    private final int defaultColor;
    private final int folderIconRes;
    private final int textIconRes;
    private final int audioIconRes;
    private ItemClickListener listener;

    FileViewHolder(View itemView, Activity activity, ThemeHelper themeHelper) {
        super(itemView);
        this.activity = activity;
        checkBox = itemView.findViewById(R.id.checkbox_my_item);
        positionView = itemView.findViewById(R.id.tv_my_item_position);
        nameView = itemView.findViewById(R.id.tv_my_item_name);
        dateView = itemView.findViewById(R.id.tv_my_item_last_modified);

        defaultColor = nameView.getCurrentTextColor();

        // Icon ids come from theme attributes, so they follow whichever theme the activity uses.
        folderIconRes = themeHelper.getThemeAttributeResourceId(R.attr.drawable_theme_ic_folder);
        textIconRes = themeHelper.getThemeAttributeResourceId(R.attr.drawable_theme_ic_file_text);
        audioIconRes = themeHelper.getThemeAttributeResourceId(R.attr.drawable_theme_ic_file_audio);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        // The checkbox shares onClick with the row; onClick tells them apart by view id.
        checkBox.setOnClickListener(this);
    }

    // The explorer picks the icon by extension, the other screens by the kind of files they list
    private int getFileIconRes(String name) {
        // Matching is by simple class name, so an activity of any class not named below falls
        // through every branch and keeps 0.
        String activityCode = activity.getClass().getSimpleName();
        // 0 means no icon, because setCompoundDrawablesWithIntrinsicBounds draws nothing for a 0
        // id.
        int iconRes = 0;
        if (activityCode.equals(ExplorerMyItemRecyclerActivity.class.getSimpleName())) {
            String ext = FileStorage.getFileExtension(name);
            // If getFileExtension returns null, toLowerCase throws, the catch logs it, and the
            // null ext matches no entry, so the result is 0.
            try {
                ext = ext.toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String[] audioExtensions = new String[]{
                    "mp3", "3gp", "wav",
                    "m4a", "mp4", "ogg"
            };
            // Matching is exact against the lowercased extension; the two lists share no entry, so
            // at most one loop sets iconRes.
            for (String item : audioExtensions) {
                if (item.equals(ext)) {
                    iconRes = audioIconRes;
                    break;
                }
            }
            String[] txtExtensions = new String[]{
                    "txt", "pdf", "html", "epub"
            };
            for (String word : txtExtensions) {
                if (word.equals(ext)) {
                    iconRes = textIconRes;
                    break;
                }
            }
        } else {
            if (activityCode.equals(SavedTextMyItemActivity.class.getSimpleName())
                    || activityCode.equals(GrabTextMyItemActivity.class.getSimpleName())) {
                iconRes = textIconRes;
            } else {
                if (activityCode.equals(VoicesMPMyItemActivity.class.getSimpleName())
                        || activityCode.equals(SharedMPMyItemActivity.class.getSimpleName())
                        || activityCode.equals(GrabAudiosMPMyItemActivity.class.getSimpleName())) {
                    iconRes = audioIconRes;
                }
            }
        }
        return iconRes;
    }

    void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * position is the zero-based adapter position; 0 is shown as "1". With a null item nothing
     * changes, so the row keeps whatever it showed before.
     */
    void bind(MenuItem2 item, int position) {
        if (item != null) {
            positionView.setText(String.valueOf(position + 1));
            checkBox.setVisibility(item.isCheckboxVisible() ? View.VISIBLE : View.GONE);
            checkBox.setChecked(item.isChecked());
            File fileItem = item.getFile();
            if (fileItem != null) {
                String name = fileItem.getName();

                // Outside the explorer, regular files show TextHelper.getCleanFileName; folders
                // and every explorer row show the raw name. Only the explorer's icon choice reads
                // the name, so it gets the raw extension.
                if (!(activity.getClass().getSimpleName()
                        .equals(ExplorerMyItemRecyclerActivity.class.getSimpleName()))
                        && !(fileItem.isDirectory())) {
                    name = TextHelper.getCleanFileName(fileItem);
                }
                String lastModified = UiUtils.formatMillisToHumanDate(fileItem.lastModified());

                nameView.setText(name);

                // The name turns red only when the checkbox is shown and the item is checked.
                if (item.isCheckboxVisible()) {
                    if (item.isChecked()) {
                        nameView.setTextColor(Color.RED);
                    } else {
                        nameView.setTextColor(defaultColor);
                    }
                } else {
                    nameView.setTextColor(defaultColor);
                }

                dateView.setText(lastModified);

                boolean isDirectory = false;
                // A second isDirectory call inside try: if it throws, the entry is treated as a
                // file and gets a file icon.
                try {
                    isDirectory = fileItem.isDirectory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int resIcon;
                if (isDirectory) {
                    resIcon = folderIconRes;
                } else {
                    resIcon = getFileIconRes(name);
                }
                // The icon goes in the right-hand slot of the position view, after the number.
                positionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resIcon, 0);
            }
        }
    }

    /**
     * Changes only the view; the item's own checkbox flag is not touched, so the next bind resets
     * it from the item.
     */
    void setCheckboxVisible(boolean on) {
        if (checkBox != null) {
            if (on) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clicks on the checkbox and on the row are reported separately with the holder's adapter
     * position getAdapterPosition(); they are dropped until setListener has been called.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == checkBox.getId()) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the holder is being
                // removed or rebound; it is passed on unchanged.
                listener.onCheckboxClick(getAdapterPosition());
            }
        } else {
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (listener != null) {
            listener.onItemLongClick(getAdapterPosition());
        }
        // Always returns true, so the long press is consumed and no click follows it, even with no
        // listener set.
        return true;
    }

    /**
     * Every callback receives the holder's adapter position, not a file.
     */
    interface ItemClickListener {
        void onCheckboxClick(int position);

        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
