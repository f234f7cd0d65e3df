package com.melvoza.obvabex.module.notes.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notebook.model.Notes_NoteBook;
import com.melvoza.obvabex.module.notes.view.CoverPageView;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.database.dao.NoteBookDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesNoteBookDao;
import app.share.ShareHelper;
import app.widget.WidgetUpdater;
import event.DataChangeEvent2;

/**
 * Shows one note (assets/quill/notes-show.html) and steps to the previous or next one: inside its
 * tag when opened with "tagId", inside its notebook with "noteBookId", otherwise through all notes.
 * A pushed note comes by its server id ("isPush", "serverId").
 */
public class AtyRichWebDisplay extends AppCompatActivity {
    private Notes note;
    private NoteBook noteBook;
    private int tagId;
    private boolean pageReady;
    private WebView webView;
    private final NotesDao notesDao = new NotesDao();

    public Notes getNote() {
        return note;
    }

    public NoteBook getNoteBook() {
        return noteBook;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_web_display);
        Intent intent = getIntent();
        tagId = intent.getIntExtra("tagId", 0);
        int noteBookId = intent.getIntExtra("noteBookId", 0);
        if (noteBookId > 0) {
            noteBook = new NoteBookDao().findById(noteBookId);
        }
        if (intent.getBooleanExtra("isPush", false)) {
            note = notesDao.findBySid((int) intent.getLongExtra("serverId", 0));
        } else {
            note = notesDao.findById(intent.getIntExtra("noteId", 0));
        }
        webView = findViewById(R.id.wv_note_display_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("callback-dom-loaded")) {
                    pageReady = true;
                    showNote();
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl("file:///android_asset/quill/notes-show.html");
        findViewById(R.id.tv_note_display_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_note_display_prev).setOnClickListener(v -> step(false));
        findViewById(R.id.tv_note_display_next).setOnClickListener(v -> step(true));
        findViewById(R.id.tv_note_display_edit).setOnClickListener(v -> edit());
        findViewById(R.id.tv_note_display_share).setOnClickListener(v -> share());
        findViewById(R.id.tv_note_display_delete).setOnClickListener(v -> delete());
        CoverPageView coverPageView = findViewById(R.id.cpv_cover_page_view);
        if (noteBook != null && intent.getBooleanExtra("is_first_note", false)) {
            coverPageView.setVisibility(View.VISIBLE);
            coverPageView.showCover(null, noteBook.getName());
            if (!TextUtils.isEmpty(noteBook.getCustomCover())) {
                Glide.with(this).asFile()
                        .load(new File(FileUtils.getResourceDir(), noteBook.getCustomCover()))
                        .into(new CoverPageLoaderFromFile(this));
            }
        }
        if (note == null) {
            Toast.makeText(this, R.string.note_display_missing, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showNote();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the editor: show what was saved.
        if (note != null) {
            Notes fresh = notesDao.findById(note.getNotesID());
            if (fresh != null) {
                note = fresh;
                showNote();
            }
        }
    }

    /** The note's title, time and body into the page (once the page has loaded). */
    private void showNote() {
        if (note == null) {
            return;
        }
        ((android.widget.TextView) findViewById(R.id.tv_note_display_title)).setText(note.getNotesTitle());
        if (!pageReady) {
            return;
        }
        String html = note.getWebHtmlContent();
        if (TextUtils.isEmpty(html)) {
            html = TextUtils.htmlEncode(note.getNotesContent() == null ? "" : note.getNotesContent()).replace("\n", "<br>");
        }
        String time = DateFormat.format("yyyy-MM-dd HH:mm", note.getInsertTime()).toString();
        webView.evaluateJavascript("showNote(" + JSONObject.quote(note.getNotesTitle() == null ? "" : note.getNotesTitle()) + ","
                + JSONObject.quote(time) + "," + JSONObject.quote(html) + "," + new Gson().toJson(note.getTodoList()) + ")", null);
    }

    /** The next (or previous) note in the same tag, notebook or the whole list; stays put at either end. */
    private void step(boolean next) {
        Notes other;
        if (tagId > 0) {
            other = next ? notesDao.findNextInTag(note.getNotesID(), tagId) : notesDao.findPrevInTag(note.getNotesID(), tagId);
        } else if (noteBook != null) {
            long sortTime = sortTimeInBook();
            other = next ? notesDao.findNextInNoteBook(sortTime, noteBook.getId()) : notesDao.findPrevInNoteBook(sortTime, noteBook.getId());
        } else {
            other = next ? notesDao.findNextById(note.getNotesID()) : notesDao.findPrevById(note.getNotesID());
        }
        if (other == null) {
            Toast.makeText(this, next ? R.string.note_display_last : R.string.note_display_first, Toast.LENGTH_SHORT).show();
            return;
        }
        note = other;
        showNote();
    }

    private long sortTimeInBook() {
        Notes_NoteBook link = NotesNoteBookDao.getByNoteAndNoteBook(note.getNotesID(), noteBook.getId());
        return link != null ? link.getSortTime() : note.getInsertTime();
    }

    private void edit() {
        NoteEditV3Activity.launchNote(this, note.getNotesID(), 0);
    }

    private void share() {
        ShareHelper.shareNotes(note, this);
    }

    /** Moves the note to the recycle bin (soft delete) and tells the sync service. */
    private void delete() {
        if (notesDao.softDelete(note.getNotesID())) {
            ArrayList<Notes> deleted = new ArrayList<>();
            deleted.add(note);
            DataOperateIntentService.startNotesListDelete(this, deleted);
            WidgetUpdater.updateAllWidgets(getApplicationContext());
            DataChangeEvent2 changed = new DataChangeEvent2(2, 0); // the home feed and a notebook's page reload
            changed.setNotes(note);
            EventBus.getDefault().post(changed);
            finish();
        }
    }
}
