/*
 * Shows a list of material folders in a dialog pinned to the bottom of the screen and reports the
 * chosen one. The caller passes the folders and a click listener to the constructor. onCreate
 * builds the window and the list, and onStart sizes the window. A tap marks the row selected,
 * forwards the click and closes the dialog.
 */
package com.melvoza.obvabex.module.multiple_image;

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

import app.display.DisplayUtils;

import com.melvoza.obvabex.R;

import java.util.List;

import album.MaterialDirectoryAdapter;

import model.MaterialDir;

public class DirChooseDialog extends Dialog {

    /**
     * Created in onCreate, so it stays null until the dialog is first shown.
     */
    private MaterialDirectoryAdapter adapter;
    private List<MaterialDir> dirs;
    private AdapterView.OnItemClickListener itemClickListener;

    public DirChooseDialog(Context context, List<MaterialDir> list, AdapterView.OnItemClickListener listener) {
        super(context);
        this.dirs = list;
        this.itemClickListener = listener;

    }

    /**
     * Marks the row in the adapter first, then passes the same arguments to the caller's listener,
     * so the position indexes the list given to the constructor; the dialog closes afterwards.
     */
    private void onDirClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedIndex(position);
        itemClickListener.onItemClick(parent, view, position, id);
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the platform rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) {
            // A ColorDrawable with no colour set is transparent, so it replaces the default dialog
            // frame and only the list's own background shows.
            getWindow().setBackgroundDrawable(new ColorDrawable());
            getWindow().setWindowAnimations(R.style.anim_popup_dir);
            getWindow().setGravity(Gravity.BOTTOM);
        }

        setContentView(R.layout.dialog_material_multi_choose_dirs);

        ListView listView = findViewById(R.id.lv_dialog_material_multi_choose_dirs_list);

        GradientDrawable shape = new GradientDrawable();

        int corner_radius = DisplayUtils.dpToPx(3.0f);
        // The array holds x/y radius pairs for top-left, top-right, bottom-right and bottom-left,
        // so only the top two corners get the 3dp rounding and the bottom edge stays square
        // against the screen.
        shape.setCornerRadii(new float[] {corner_radius,corner_radius,corner_radius,corner_radius,0,0,0,0});
        // Keeps the colour set in the layout; the cast assumes the list's background there is a
        // plain colour, otherwise it throws ClassCastException.
        shape.setColor(((ColorDrawable)listView.getBackground()).getColor());
        listView.setBackground(shape);
        adapter = new MaterialDirectoryAdapter(dirs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onDirClick);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null) {
            // Done in onStart, after the window exists, so the dialog spans the full width while
            // its height follows the list.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sets the dim behind the dialog to 0.3 on the 0-to-1 scale.
            getWindow().getAttributes().dimAmount = 0.3f;
        }
    }
}
