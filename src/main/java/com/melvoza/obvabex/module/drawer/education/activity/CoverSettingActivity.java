package com.melvoza.obvabex.module.drawer.education.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import com.melvoza.obvabex.module.drawer.education.adapter.CoverPickerAdapter;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.education.EducationBookDao;
import event.BookChangeEvent;

/**
 * Cover setting of one education book: the stock covers (assets/education_covers) after an add
 * tile that picks a picture. The chosen picture is copied into the resource dir and becomes the
 * book's cover (file name, and its dated server path); the change is queued for sync and posted
 * as BookChangeEvent 201.
 */
public class CoverSettingActivity extends BaseEduActivity {

    private static final String EXTRA_BOOK_ID = "extra_data_";
    private static final String COVER_DIR = "education_covers";
    private static final int REQUEST_PICK = 91;

    private EducationBook book;

    public static void start(Context context, int bookId) {
        context.startActivity(new Intent(context, CoverSettingActivity.class).putExtra(EXTRA_BOOK_ID, bookId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("封面设置");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        book = new EducationBookDao().findById(getIntent().getIntExtra(EXTRA_BOOK_ID, -1));
        if (book == null) {
            finish();
            return;
        }
        List<String> covers = new ArrayList<>();
        try {
            String[] names = getAssets().list(COVER_DIR);
            if (names != null) {
                for (String name : names) {
                    covers.add("file:///android_asset/" + COVER_DIR + "/" + name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        int coverHeight = Math.round(160 * getResources().getDisplayMetrics().density);
        CoverPickerAdapter adapter = new CoverPickerAdapter(covers, coverHeight);
        adapter.setAddClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK));
        adapter.setSelectListener((itemView, position, url) -> {
            String asset = url.replace("file:///android_asset/", "");
            try (InputStream in = getAssets().open(asset)) {
                saveCover(in, asset.substring(asset.lastIndexOf('/') + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                saveCover(in, "cover.jpg");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveCover(InputStream in, String name) throws Exception {
        String path = FileUtils.createResourcePath(FileUtils.generateFileName("", name));
        try (OutputStream out = new FileOutputStream(new File(path))) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        EducationBook old = new EducationBookDao().findById(book.getId());
        String cover = FileUtils.getFileName(path);
        String coverServer = FileUtils.getImagesDatePath() + cover;
        long now = System.currentTimeMillis();
        if (new EducationBookDao().updateCover(book.getId(), cover, coverServer, now)) {
            book.setCover(cover);
            book.setCoverServer(coverServer);
            book.setUpdateTime(now);
            DataOperateIntentService.updateEducationBook(this, book, old);
            EventBus.getDefault().post(new BookChangeEvent(201, book));
            Toast.makeText(this, "封面已更换", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
