package com.melvoza.obvabex.module.welrarex.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.module.diary.ui.version2.preview.DiaryRichPreActivity;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;

import java.util.List;

import adapter.WelraRexHeaderAdapter;
import app.database.dao.DiaryDao;
import app.database.dao.WelraRexDao;

/**
 * 日记本列表: every diary book as a cover, then a "create" item. A cover opens the book's first
 * diary in the reader; a long press edits the book.
 */
public class WelraRexListActivity extends AppCompatActivity {

    private WelraRexHeaderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_book_list);
        setTitle(R.string.diary_book_list);
        adapter = new WelraRexHeaderAdapter();
        adapter.setOnItemClickListener(this::onBookClick);
        adapter.setOnItemLongClickListener((position, book) ->
                startActivity(WelraRexCreateOrModifyActivity.newIntent(this, book.getId())));
        RecyclerView recyclerView = findViewById(R.id.rv_diary_book_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.setBooks(new WelraRexDao().listBooks());
    }

    private void onBookClick(int position, WelraRex book) {
        if (book == null) {
            startActivity(WelraRexCreateOrModifyActivity.newIntent(this, 0));
            return;
        }
        List<Diary> diaries = new DiaryDao().getDiariesByBook(book.getId(), book.getOrderBy());
        if (diaries.isEmpty()) {
            Toast.makeText(this, R.string.diary_book_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        DiaryRichPreActivity.launch(this, diaries.get(0).getDiaryId(), book.getId(), true);
    }
}
