package com.melvoza.obvabex.module.notebook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.notebook.adapter.NoteBookListAdapter;
import com.melvoza.obvabex.module.notebook.model.NoteBook;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.database.dao.NoteBookDao;
import entity.NoteBookItem;
import event.NoteBookEvent;

/**
 * The notebooks (collections) of the user, from the home tab's book area: open one, add one, or
 * open a book's settings (rename).
 */
public class NoteBookListActivity extends AppCompatActivity {
    private NoteBookListAdapter adapter;

    public static void startNoteBookList(Context context) {
        context.startActivity(new Intent(context, NoteBookListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_book_list);
        findViewById(R.id.tv_note_book_list_back).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.rv_note_book_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new NoteBookListAdapter();
        adapter.setAddItemOptions(true, true);
        adapter.bindToRecyclerView(list);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        loadBooks();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadBooks() {
        List<NoteBookItem> items = new ArrayList<>();
        for (NoteBook book : new NoteBookDao().getAllNoteBooks()) {
            items.add(new NoteBookItem(book));
        }
        adapter.setNewData(items);
    }

    private void onItemClick(BaseQuickAdapter a, View view, int position) {
        NoteBookItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (item.getItemType() == 1) {
            startActivity(NoteBookCreateOrModifyActivity.newIntent(this, 0));
        } else if (item.getItemType() == 2) {
            startActivity(NoteBookNormalShowActivity.newIntent(this, item.getNoteBook().getId()));
        }
    }

    private void onItemChildClick(BaseQuickAdapter a, View view, int position) {
        NoteBookItem item = adapter.getItem(position);
        if (item != null && item.getItemType() == 2 && view.getId() == R.id.iv_item_note_book_setting) {
            startActivity(NoteBookCreateOrModifyActivity.createIntent(this, item.getNoteBook().getId()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteBookEvent(NoteBookEvent event) {
        loadBooks();
    }
}
