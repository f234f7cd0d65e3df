/*
 * Shows a bottom-anchored dialog that lists media folders and reports which one the user taps. A
 * caller supplies folders with setDirs and a listener, either before or after the dialog is shown.
 * onCreate builds the adapter from the dialog's own folder list. A tap marks that row in the
 * adapter, forwards it to the listener and closes the dialog.
 */
package com.melvoza.obvabex.module.multiple_image;

import app.display.DisplayUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvoza.obvabex.R;

import java.util.ArrayList;

import album.AlbumDirectoryAdapter;

import model.MediaFolder;

public class AlbumDirDialog extends Dialog {

    /**
     * The dialog's own copy of the folders. setDirs refills it in place, and onCreate hands this
     * same list to the adapter.
     */
    private ArrayList<MediaFolder> dirs = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;
    private AlbumDirectoryAdapter dirAdapter;

    public AlbumDirDialog(Context context) {
        super(context);
    }

    /**
     * The row is marked selected only when a listener exists, but the dialog closes on every tap
     * either way.
     */
    private void dispatchItemClick(AdapterView parent, View view, int position, long id) {
        if (this.itemClickListener != null) {
            dirAdapter.setSelectedIndex(position);
            this.itemClickListener.onItemClick(parent, view, position, id);
        }
        dismiss();
    }

    /**
     * Reads through the adapter, so it works only after onCreate has created it; before that
     * dirAdapter is null.
     */
    public MediaFolder getDir(int index) {
        return (MediaFolder) dirAdapter.getItem(index);
    }

    public AlbumDirDialog setDirs(ArrayList<MediaFolder> dirs) {
        this.dirs.clear();
        this.dirs.addAll(dirs);
        // Before onCreate there is no adapter yet, and onCreate picks up the stored list at that
        // point.
        if (dirAdapter != null) {
            dirAdapter.setDirectories(this.dirs);
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public AlbumDirDialog setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (null != getWindow()) {
            getWindow().setBackgroundDrawable(new ColorDrawable());
            getWindow().setWindowAnimations(R.style.anim_popup_dir);
            getWindow().setGravity(Gravity.BOTTOM);
        }
        setContentView(R.layout.dialog_album_multi_choose_dirs);

        ListView lvAlbum = (ListView) findViewById(R.id.lv_dialog_album_multi_choose_dirs_list);
        GradientDrawable gd = new GradientDrawable();
        int radius = DisplayUtils.dpToPx(3.0F);
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so with
        // 3dp only the two top corners are rounded.
        gd.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        // Reuses the list's layout colour for the rounded shape. The cast needs that background to
        // be a plain colour, or it throws ClassCastException.
        int color = ((ColorDrawable) lvAlbum.getBackground()).getColor();
        gd.setColor(color);
        lvAlbum.setBackground(gd);
        dirAdapter = new AlbumDirectoryAdapter();
        dirAdapter.setDirectories(dirs);
        lvAlbum.setOnItemClickListener((parent, view, position, id) -> dispatchItemClick(parent,
                view, position, id));
        lvAlbum.setAdapter(dirAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != getWindow()) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width, height fitted to the list, and the content behind dimmed to 30%.
            getWindow().getAttributes().dimAmount = 0.3f;
        }
    }
}
