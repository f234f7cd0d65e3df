package com.melvoza.obvabex.module.welrarex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.melvoza.obvabex.services.DataOperateIntentService;

import org.greenrobot.eventbus.EventBus;

import event.DataChangeEvent;

import app.database.dao.WelraRexDao;

/**
 * 新建/修改日记本: a diary book's name. Id 0 creates a book; another id edits that book. The book is
 * saved, handed to the sync service and announced (DataChangeEvent), so the diary tab and the book list read it again.
 */
public class WelraRexCreateOrModifyActivity extends AppCompatActivity {

    public static final String EXTRA_BOOK_ID = "welraRexId";

    private EditText nameText;
    private WelraRex book;

    public static Intent newIntent(Context context, int bookId) {
        return new Intent(context, WelraRexCreateOrModifyActivity.class).putExtra(EXTRA_BOOK_ID, bookId);
    }

    public static Intent createIntent(Context context, int bookId) {
        return newIntent(context, bookId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_book_create_or_modify);
        nameText = findViewById(R.id.et_diary_book_create_or_modify_name);
        int bookId = getIntent().getIntExtra(EXTRA_BOOK_ID, 0);
        if (bookId > 0) {
            book = new WelraRexDao().getBookById(bookId);
        }
        if (book != null) {
            nameText.setText(book.getName());
            setTitle(R.string.diary_book_modify);
        } else {
            setTitle(R.string.diary_book_create);
        }
        findViewById(R.id.tv_diary_book_create_or_modify_save).setOnClickListener(v -> save());
    }

    private void save() {
        String name = nameText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.diary_book_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        WelraRexDao dao = new WelraRexDao();
        long now = System.currentTimeMillis();
        if (book == null) {
            WelraRex created = new WelraRex();
            created.setName(name);
            created.setCreateTime(now);
            created.setModifyTime(now);
            int id = dao.insertBook(created);
            if (id <= 0) {
                // insertBook refuses a name that is taken
                Toast.makeText(this, R.string.diary_book_name_exists, Toast.LENGTH_SHORT).show();
                return;
            }
            created.setId(id);
            book = created;
            DataOperateIntentService.startWelraRexAdd(getApplicationContext(), book);
            EventBus.getDefault().post(new DataChangeEvent(1));
        } else {
            book.setName(name);
            book.setModifyTime(now);
            dao.updateBook(book);
            DataOperateIntentService.startWelraRexUpdate(getApplicationContext(), book);
            EventBus.getDefault().post(new DataChangeEvent(2));
        }
        finish();
    }
}
