package com.melvoza.obvabex.module.share.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.module.share.adapter.ShareExtractAdapter;
import com.melvoza.obvabex.utils.resource.FileProviderUtils;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;
import java.util.ArrayList;

import app.binding.ShareExtractBinding;
import extract.ShareExtractItem;

/**
 * Picks pictures and videos of a note or diary (at most nine, order by dragging) and hands them to
 * a short-video app. No such app's SDK is served: the picked files go out through the system
 * share sheet.
 */
public class ShareExtractActivity extends AppCompatActivity {
    private static final int MAX_SELECTED = 9;
    private ShareExtractBinding binding;
    private ShareExtractAdapter adapter;

    public static void startWithNote(Context context, int shareId, int type, Notes notes) {
        ArrayList<ShareExtractItem> items = new ArrayList<>();
        if (notes.getListImage() != null) {
            for (Notes_Image image : notes.getListImage()) {
                addItem(items, image.getImagePath(), false);
            }
        }
        if (notes.getListVideo() != null) {
            for (Notes_Video video : notes.getListVideo()) {
                addItem(items, video.getVideoPath(), true);
            }
        }
        start(context, shareId, type, notes.getNotesTitle(), items);
    }

    public static void startWithDiary(Context context, int shareId, int type, Diary diary) {
        ArrayList<ShareExtractItem> items = new ArrayList<>();
        if (diary.getListImage() != null) {
            for (Diary_Image image : diary.getListImage()) {
                addItem(items, image.getImagePath(), false);
            }
        }
        if (diary.getListVideo() != null) {
            for (Diary_Video video : diary.getListVideo()) {
                addItem(items, video.getClientFileName(), true);
            }
        }
        start(context, shareId, type, null, items);
    }

    private static void addItem(ArrayList<ShareExtractItem> items, String name, boolean video) {
        if (name == null || name.isEmpty()) {
            return;
        }
        File file = new File(FileUtils.getResourceDir(), name);
        if (file.exists()) {
            items.add(new ShareExtractItem(file, video));
        }
    }

    private static void start(Context context, int shareId, int type, String title, ArrayList<ShareExtractItem> items) {
        context.startActivity(new Intent(context, ShareExtractActivity.class)
                .putExtra("shareId", shareId)
                .putExtra("type", type)
                .putExtra("title", title)
                .putExtra("items", items));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ShareExtractBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        String title = getIntent().getStringExtra("title");
        binding.titleText.setText(title == null || title.isEmpty() ? getString(R.string.note_display_share) : title);
        binding.imageView.setOnClickListener(v -> finish());
        ArrayList<ShareExtractItem> items = (ArrayList<ShareExtractItem>) getIntent().getSerializableExtra("items");
        if (items == null) {
            items = new ArrayList<>();
        }
        adapter = new ShareExtractAdapter();
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter.bindToRecyclerView(binding.recyclerView);
        adapter.setNewData(items);
        adapter.enableDrag();
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onSelectClick);
        binding.shareButton.setOnClickListener(v -> share());
        updateCount();
    }

    private void onItemClick(BaseQuickAdapter a, View view, int position) {
        ShareItemPreviewActivity.companion.start(this, position, new ArrayList<>(adapter.getData()));
    }

    private void onSelectClick(BaseQuickAdapter a, View view, int position) {
        ShareExtractItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (!item.getSelected() && adapter.getSelectedCount() >= MAX_SELECTED) {
            Toast.makeText(this, getString(R.string.share_extract_max, MAX_SELECTED), Toast.LENGTH_SHORT).show();
            return;
        }
        item.setSelected(!item.getSelected());
        adapter.notifyItemChanged(position);
        updateCount();
    }

    private void updateCount() {
        binding.chooseCountText.setText(getString(R.string.share_extract_count, adapter.getSelectedCount(), MAX_SELECTED));
    }

    private void share() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ShareExtractItem item : adapter.getData()) {
            if (item.getSelected()) {
                uris.add(FileProviderUtils.getUriForFile(this, item.getFile()));
            }
        }
        if (uris.isEmpty()) {
            Toast.makeText(this, R.string.share_extract_none, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, binding.titleText.getText()));
    }
}
