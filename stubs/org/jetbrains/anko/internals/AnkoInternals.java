/* Replacement for the unserved anko library (org.jetbrains.anko): the subset this app calls. */
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.Pair;

/** Starts activities with extras given as name/value pairs. */
public final class AnkoInternals {

    private AnkoInternals() {
    }

    public static void internalStartActivity(Context context, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(context, activity);
        fillIntentArguments(intent, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void fillIntentArguments(Intent intent, Pair<String, ?>[] params) {
        for (Pair<String, ?> param : params) {
            String name = param.getFirst();
            Object value = param.getSecond();
            if (value == null) {
                intent.putExtra(name, (Serializable) null);
            } else if (value instanceof Integer) {
                intent.putExtra(name, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(name, (Long) value);
            } else if (value instanceof CharSequence) {
                intent.putExtra(name, (CharSequence) value);
            } else if (value instanceof Float) {
                intent.putExtra(name, (Float) value);
            } else if (value instanceof Double) {
                intent.putExtra(name, (Double) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(name, (Boolean) value);
            } else if (value instanceof Bundle) {
                intent.putExtra(name, (Bundle) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(name, (Parcelable) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(name, (Serializable) value);
            } else {
                throw new IllegalArgumentException("Intent extra " + name + " has wrong type " + value.getClass().getName());
            }
        }
    }
}
