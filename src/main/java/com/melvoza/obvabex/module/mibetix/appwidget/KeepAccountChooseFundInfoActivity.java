/*
 * Shows an account chooser for the accounting widget and passes the chosen account back to it. The
 * has_show_others extra is required; without it the activity finishes at once. The same flag both
 * configures the chooser and decides which widget account the choice is checked against and which
 * flag goes to sendChooseFundInfo. A choice equal to that account only shows a toast and leaves
 * the chooser open; any other choice is sent and the chooser is dismissed. The activity finishes
 * when the chooser reports that it was dismissed.
 */
package com.melvoza.obvabex.module.mibetix.appwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.module.mibetix.fragment.MibeTixFundInfoChooseDialogFragment;

import java.util.Objects;

import app.ui2.ToastUtils;

public final class KeepAccountChooseFundInfoActivity extends AppCompatActivity {

    public static final IntentFactory companion = new IntentFactory();

    /**
     * With isFrom true the choice is compared with the widget's from account and sent with false;
     * otherwise it is compared with the to account and sent with true. The check compares ids and
     * is skipped when the widget holds no account on that side.
     */
    private  static void onFundInfoChosen(boolean isFrom,KeepAccountChooseFundInfoActivity activity, AppCompatDialogFragment dialogFragment, MibeTixFundInfo fundInfo) {
        String msg;
        if (isFrom) {
            KeepAccountAppWidget.Companion widget = KeepAccountAppWidget.Companion;
            if (widget.getFundInfoFrom() != null) {
                int fromId = widget.getFundInfoFrom().getId();
                // Throws NullPointerException if the chooser hands back null, instead of failing
                // later when the id is read.
                Objects.requireNonNull(fundInfo);
                if (fromId == fundInfo.getId()) {
                    msg = "不能选择同样的账户";
                    ToastUtils.showText(activity,msg,0);
                    // Returning before dismiss leaves the chooser open so the user can pick again.
                    return;
                }
            }

            Objects.requireNonNull(fundInfo);
            widget.sendChooseFundInfo(activity, fundInfo, false);
        } else {
            KeepAccountAppWidget.Companion widget = KeepAccountAppWidget.Companion;
            if (widget.getFundInfoTo() != null) {
                int toId = widget.getFundInfoTo().getId();
                Objects.requireNonNull(fundInfo);
                if (toId == fundInfo.getId()) {
                    msg = "不能选择同样的账户";
                    ToastUtils.showText(activity,msg,0);
                    return;
                }
            }

            Objects.requireNonNull(fundInfo);
            widget.sendChooseFundInfo(activity, fundInfo, true);
        }

        // This line is reached only after the choice has been sent to the widget.
        dialogFragment.dismiss();
    }


    /**
     * Finishing here ties the activity's lifetime to the chooser's.
     */
    private static void onChooserDismissed(KeepAccountChooseFundInfoActivity activity, MibeTixFundInfoChooseDialogFragment fundInfoChooserFragment) {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.getInstance().finishActivitiesUntil((Class<Activity>) (Class) com.melvoza.obvabex.module.mibetix.appwidget.KeepAccountChooseFundInfoActivity.class);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_keep_account_choose_fund_info);
        boolean hasShowOthers;
        if (!this.getIntent().hasExtra("has_show_others")) {
            // finish() does not return from onCreate, but nothing else runs on this branch.
            this.finish();
        } else {
            Bundle extras = this.getIntent().getExtras();
            // getBoolean returns a primitive, so the boxed value is null only when the intent has
            // no extras bundle at all.
            Boolean hasShowOthersExtra = extras != null ? extras.getBoolean("has_show_others") : null;
            if (hasShowOthersExtra == null) {
                this.finish();
            } else {
                // The local is assigned exactly once, so it is effectively final and the lambda
                // below can capture it.
                hasShowOthers = hasShowOthersExtra;
                MibeTixFundInfoChooseDialogFragment chooserFragment = MibeTixFundInfoChooseDialogFragment.newInstance(hasShowOthers);
                KeepAccountChooseFundInfoActivity activity = this;
                chooserFragment.setChooseListener((dialogFragment, fundInfo)-> onFundInfoChosen(hasShowOthers,activity,dialogFragment,fundInfo));
                chooserFragment.setDismissListener((fundInfoChooserFragment)-> onChooserDismissed(activity,fundInfoChooserFragment));
                chooserFragment.showDialog(this.getSupportFragmentManager());
            }
        }
    }

    public static final class IntentFactory {

        private IntentFactory() {}

        public final Intent createIntent(Context context, boolean hasShowOthers) {
            // The flag is stored under the key onCreate requires. The launch flags match the book
            // chooser's, so a widget can start this activity from outside any activity.
            Intent intent = (new Intent(context, KeepAccountChooseFundInfoActivity.class))
                    .putExtra("has_show_others", hasShowOthers)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(524288);
            return intent;
        }

    }
}
