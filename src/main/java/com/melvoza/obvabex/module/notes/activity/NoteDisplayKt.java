/*
 * Starts AtyRichWebDisplay with different sets of extras, one helper per way of opening a note.
 * Each builds an explicit Intent, puts its arguments in a Bundle under fixed string keys and
 * starts it from the given context; the push variant passes its values through Anko instead.
 */
package com.melvoza.obvabex.module.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

public final class NoteDisplayKt {
    /**
     * No FLAG_ACTIVITY_NEW_TASK is added in any helper, so the context should be one that can
     * start an activity without it, such as an Activity.
     */
    public static final void openNoteWithTodo(int noteId, int todoId, Context context) {
        Intent intent = new Intent(context, AtyRichWebDisplay.class);
        Bundle bundle = new Bundle();
        // The key strings here must match the ones AtyRichWebDisplay reads, since a mismatched key
        // yields that extra's default value.
        bundle.putInt("noteId", noteId);
        bundle.putInt("todoId", todoId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static final void openNote(int noteId, Context context) {
        Intent intent = new Intent(context, AtyRichWebDisplay.class);
        Bundle bundle = new Bundle();
        bundle.putInt("noteId", noteId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static final void openNoteAtPosition(int noteId, Context context, int position) {
        Intent intent = new Intent(context, AtyRichWebDisplay.class);
        Bundle bundle = new Bundle();
        bundle.putInt("noteId", noteId);
        bundle.putInt("position", position);
        bundle.putInt("hasAutoNextPage", position);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static final void openNoteAtPositionAutoNext(int noteId, Context context, int position, boolean autoNext) {
        Intent intent = new Intent(context, AtyRichWebDisplay.class);
        Bundle bundle = new Bundle();
        bundle.putInt("noteId", noteId);
        bundle.putInt("position", position);
        // Unlike openNoteAtPosition, this stores hasAutoNextPage as a boolean taken from autoNext.
        bundle.putBoolean("hasAutoNextPage", autoNext);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static final void openFirstNoteInBook(Context context, int noteId, int noteBookId, boolean isFirstNote) {
        Intent intent = new Intent(context, AtyRichWebDisplay.class);
        Bundle bundle = new Bundle();
        bundle.putInt("noteId", noteId);
        bundle.putInt("noteBookId", noteBookId);
        bundle.putBoolean("is_first_note", isFirstNote);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static final void openPushedNote(Context context, long serverId) {
        // Anko copies each pair into the intent as an extra, so isPush arrives as a boolean and
        // serverId as a long, not an int like noteId in the other helpers.
        AnkoInternals.internalStartActivity(context, AtyRichWebDisplay.class, new Pair[]{TuplesKt.to("isPush", Boolean.TRUE), TuplesKt.to("serverId", Long.valueOf(serverId))});
    }

    public static final void openNoteWithTag(Context context, int noteId, int tagId, int position) {
        Intent intent = new Intent(context, AtyRichWebDisplay.class);
        Bundle bundle = new Bundle();
        bundle.putInt("noteId", noteId);
        bundle.putInt("position", position);
        bundle.putInt("tagId", tagId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
