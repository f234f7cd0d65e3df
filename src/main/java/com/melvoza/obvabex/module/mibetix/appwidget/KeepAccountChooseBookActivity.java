/*
 * Shows the book-chooser dialog for the accounting widget and stays alive only while that dialog
 * is open. A new dialog starts with the book held in the widget state selected. Picking a book
 * sends it back through the widget companion, and dismissing the dialog finishes the activity.
 * createIntent builds the intent that launches it.
 */
package com.melvoza.obvabex.module.mibetix.appwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.module.mibetix.dialog.MoveMibeTixToMibeTixBookDialog;

public final class KeepAccountChooseBookActivity extends AppCompatActivity {
    public static final IntentFactory companion = new IntentFactory();

    private static final void onBookSelected(KeepAccountChooseBookActivity activity, MibeTixBook book) {
        KeepAccountAppWidget.Companion.sendChooseBook(activity, book);
    }

    private static final void onDialogDismissed(KeepAccountChooseBookActivity activity, MoveMibeTixToMibeTixBookDialog dialog) {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate. The double cast is needed because
        // Class<KeepAccountChooseBookActivity> can't be cast straight to Class<Activity>.
        App.getInstance().finishActivitiesUntil((Class<Activity>) (Class) com.melvoza.obvabex.module.mibetix.appwidget.KeepAccountChooseBookActivity.class);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_keep_account_choose_book);
        // After recreation the fragment manager restores the dialog under this tag, so a second
        // dialog is neither created nor shown.
        MoveMibeTixToMibeTixBookDialog dialog = (MoveMibeTixToMibeTixBookDialog) this.getSupportFragmentManager().findFragmentByTag("选择账本");
        boolean restored = dialog != null;
        if (!restored) {
            dialog = MoveMibeTixToMibeTixBookDialog.newInstance();
            dialog.selectBook(KeepAccountAppWidget.Companion.widgetState2Book());
        }
         KeepAccountChooseBookActivity activity = this;
        // Listeners are set on both new and restored dialogs, because a restored fragment does not
        // keep the lambdas set on the old instance.
        dialog.setListener((book)-> onBookSelected(activity,book));
        dialog.setDismissCallback((d)-> onDialogDismissed(activity,d));
        if (!restored) {
            dialog.show(this.getSupportFragmentManager(), "选择账本");
        }
    }


    public static final class IntentFactory {

        private IntentFactory() {}

        public final Intent createIntent(Context context) {
            // NEW_TASK is required when an activity is started from a non-activity context such as
            // a widget. CLEAR_TOP with SINGLE_TOP reuses an instance already on top instead of
            // stacking another one.
            Intent intent = new Intent(context, KeepAccountChooseBookActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

    }
}
