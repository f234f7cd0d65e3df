package com.melvoza.obvabex.module.notebook.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.module.notebook.adapter.NoteBookNormalCatalogAdapter;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notes.activity.NoteDisplayKt;

import java.util.List;

import app.database.dao.NoteBookDao;
import app.database.dao.NotesDao;

/**
 * A notebook's catalogue: its notes in order. A tap opens the note (or, when opened from the note
 * viewer, hands the note id back); "edit" opens the catalogue editor.
 */
public class NoteBookNormalCatalogActivity extends AppCompatActivity {
    private static final String EXTRA_BOOK_ID = "noteBookId";
    private static final String EXTRA_FOR_RESULT = "forResult";
    private NoteBook noteBook;
    private NoteBookNormalCatalogAdapter adapter;

    public static Intent createIntent(Context context, int bookId, boolean forResult) {
        return new Intent(context, NoteBookNormalCatalogActivity.class)
                .putExtra(EXTRA_BOOK_ID, bookId)
                .putExtra(EXTRA_FOR_RESULT, forResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_book_catalog);
        noteBook = new NoteBookDao().findById(getIntent().getIntExtra(EXTRA_BOOK_ID, 0));
        if (noteBook == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_note_book_catalog_title)).setText(noteBook.getName());
        findViewById(R.id.tv_note_book_catalog_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_note_book_catalog_edit).setOnClickListener(v ->
                NoteBookNormalCatalogEditActivity.start(this, adapter.getData(), noteBook, 0));
        RecyclerView list = findViewById(R.id.rv_note_book_catalog_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoteBookNormalCatalogAdapter();
        adapter.bindToRecyclerView(list);
        adapter.setSelectedNoteId(-1);
        adapter.setOnItemClickListener(this::onItemClick);
        loadNotes();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadNotes();
    }

    private void loadNotes() {
        List<Notes> notes = new NotesDao().queryByNoteBookSorted(noteBook.getId(), noteBook.getOrderBy());
        adapter.setNewData(notes);
    }

    private void onItemClick(BaseQuickAdapter a, View view, int position) {
        Notes notes = adapter.getItem(position);
        if (notes == null) {
            return;
        }
        if (getIntent().getBooleanExtra(EXTRA_FOR_RESULT, false)) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("noteId", notes.getNotesID()));
            finish();
        } else {
            NoteDisplayKt.openFirstNoteInBook(this, notes.getNotesID(), noteBook.getId(), position == 0);
        }
    }
}
