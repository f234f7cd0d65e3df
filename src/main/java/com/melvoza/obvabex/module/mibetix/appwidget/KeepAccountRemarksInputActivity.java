/*
 * Lets the user type a remark and passes it to the account widget. onCreate fills the input from
 * the intent extra set by the Companion's createIntent, puts the cursor at the end of the text and
 * focuses the field. OK hands the current text to KeepAccountAppWidget.Companion.sendRemarksUpdate
 * and closes with a fade-out.
 */
package com.melvoza.obvabex.module.mibetix.appwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class KeepAccountRemarksInputActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion(null);


    /**
     * Reads the text at click time, so an empty field is still sent as "".
     */
    private static final void onOkClick(KeepAccountRemarksInputActivity this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0,"this$0");
        KeepAccountAppWidget.Companion.sendRemarksUpdate(this$0, ((EditText) this$0.findViewById(R.id.et_remark_input)).getText().toString());
        this$0.finish();
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0,R.anim.anim_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls App's finishActivitiesUntil with this class before the layout is set.
        App.getInstance().finishActivitiesUntil((Class<Activity>) (Class) KeepAccountRemarksInputActivity.class);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keep_account_remarks_input);

        // TextUtils.isEmpty is true for both null and "", so a missing or blank extra leaves the
        // field empty. Otherwise the cursor is placed after the last character.
        if (getIntent().getExtras() != null) {
            String str = getIntent().getStringExtra("com.melvoza.obvabex.action.EXTRA_DATA");
            if (!TextUtils.isEmpty(str)) {
                ((EditText) findViewById(R.id.et_remark_input)).setText(str);
                ((EditText) findViewById(R.id.et_remark_input)).setSelection(str.length());
            }
        }
        ((EditText) findViewById(R.id.et_remark_input)).requestFocus();
        ((AppCompatButton) findViewById(R.id.btn_ok)).setOnClickListener(v -> {
            onOkClick(this,v);
        });
    }


    public static final class Companion {
        private Companion() {
        }

        /**
         * The extra key here must match the one read in onCreate. A null data value reaches the
         * screen as no text, leaving the field empty.
         */
        public static Intent createIntent(Context context, String data) {
            Intrinsics.checkNotNullParameter(context,"context");
            Intent intent = new Intent(context,KeepAccountRemarksInputActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("com.melvoza.obvabex.action.EXTRA_DATA",data);
            Intrinsics.checkNotNullExpressionValue(intent,"Intent(context, KeepAccountRemarksInputActivity::class.java)\n                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)\n                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)\n                .putExtra(KeepAccountAppWidget.EXTRA_DATA, remarks)");
            return intent;
        }

        /**
         * Used by the static Companion field, which passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
