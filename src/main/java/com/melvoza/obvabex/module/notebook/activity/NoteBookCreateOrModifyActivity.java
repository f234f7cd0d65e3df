package com.melvoza.obvabex.module.notebook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.services.DataOperateIntentService;

import org.greenrobot.eventbus.EventBus;

import app.database.dao.NoteBookDao;
import event.NoteBookEvent;

/**
 * Creates a notebook (book id 0) or renames one; the change goes to the sync service and is told
 * to the lists by NoteBookEvent (1 created, 2 changed).
 */
public class NoteBookCreateOrModifyActivity extends AppCompatActivity {
    private static final String EXTRA_BOOK_ID = "noteBookId";
    private NoteBook noteBook;
    private EditText nameEdit;

    public static Intent newIntent(Context context, int bookId) {
        return new Intent(context, NoteBookCreateOrModifyActivity.class).putExtra(EXTRA_BOOK_ID, bookId);
    }

    public static Intent createIntent(Context context, int bookId) {
        return newIntent(context, bookId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_book_create_or_modify);
        int bookId = getIntent().getIntExtra(EXTRA_BOOK_ID, 0);
        if (bookId > 0) {
            noteBook = new NoteBookDao().findById(bookId);
        }
        nameEdit = findViewById(R.id.et_note_book_name);
        TextView title = findViewById(R.id.tv_note_book_create_title);
        if (noteBook != null) {
            title.setText(R.string.note_book_modify);
            nameEdit.setText(noteBook.getName());
        } else {
            title.setText(R.string.note_book_create);
        }
        findViewById(R.id.tv_note_book_create_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_note_book_create_save).setOnClickListener(v -> save());
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.note_book_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        NoteBookDao dao = new NoteBookDao();
        long now = System.currentTimeMillis();
        if (noteBook == null) {
            NoteBook book = new NoteBook();
            book.setName(name);
            book.setCreateTime(now);
            book.setModifyTime(now);
            int id = dao.insert(book);
            if (id <= 0) {
                return;
            }
            book.setId(id);
            if (App.getInstance().isLoggedIn()) {
                DataOperateIntentService.addNoteBook(this, book);
            }
            EventBus.getDefault().post(new NoteBookEvent(1));
        } else {
            noteBook.setName(name);
            noteBook.setModifyTime(now);
            if (!dao.update(noteBook)) {
                return;
            }
            if (App.getInstance().isLoggedIn()) {
                DataOperateIntentService.updateNoteBook(this, noteBook);
            }
            EventBus.getDefault().post(new NoteBookEvent(2));
        }
        finish();
    }
}
