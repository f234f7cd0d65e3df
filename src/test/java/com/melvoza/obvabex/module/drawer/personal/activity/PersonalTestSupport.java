package com.melvoza.obvabex.module.drawer.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.prefs.PrefsHelper;

import static org.robolectric.Shadows.shadowOf;

/** What the personal archive tests share: consent and a signed-in user, the archive's starter, its rows. */
final class PersonalTestSupport {

    private PersonalTestSupport() {
    }

    /** Consent as SplashActivity takes it, then a signed-in user (the archive's editors ask for one). */
    static void consentAndSignIn() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
    }

    /** The drawer's archive entry: YjPersonalActivity.launch, then the screen that opens. */
    static YjPersonalActivity openArchive() {
        Activity drawer = Robolectric.buildActivity(Activity.class).setup().get();
        YjPersonalActivity.launch(drawer);
        return Robolectric.buildActivity(YjPersonalActivity.class, next(drawer)).setup().visible().get();
    }

    /** The archive row of a classification (证件, 纪念日 ...). */
    static View archiveRow(YjPersonalActivity archive, String title) {
        ViewGroup rows = archive.findViewById(R.id.ll_root);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView rowTitle = rows.getChildAt(i).findViewById(R.id.tv_parent_title);
            if (rowTitle != null && title.contentEquals(rowTitle.getText())) return rows.getChildAt(i);
        }
        throw new AssertionError("no archive row " + title);
    }

    /** The archive row's 添加, scrolled to and seen, then tapped. */
    static void tapAdd(YjPersonalActivity archive, String row) {
        View add = archiveRow(archive, row).findViewById(R.id.iv_add);
        add.requestRectangleOnScreen(new Rect(0, 0, add.getWidth(), add.getHeight()), true);
        SeenOnScreen.assertSeen(add);
        add.performClick();
    }

    /** The archive row's add icon, then the kind in the chooser: the editor that opens for it. */
    static YjAddEditPersonalActivity openEditor(String row, String kind) {
        YjPersonalActivity archive = openArchive();
        tapAdd(archive, row);
        YjChooseProjectClassActivity chooser = Robolectric.buildActivity(YjChooseProjectClassActivity.class, next(archive)).setup().get();
        RecyclerView kinds = chooser.findViewById(R.id.recycler_view);
        List<PersonalClassification> data = ((BaseQuickAdapter<PersonalClassification, ?>) kinds.getAdapter()).getData();
        int position = 0;
        while (!kind.equals(data.get(position).getTitle())) position++;
        clickRow(kinds, position);
        if (!chooser.isFinishing()) throw new AssertionError("the chooser stays open");
        return Robolectric.buildActivity(YjAddEditPersonalActivity.class, next(chooser)).setup().visible().get();
    }

    /** Taps the list row at the position, as a finger would. */
    static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.scrollToPosition(position);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A tap, then the frame after it (the bound click listeners take one tap a frame). */
    static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }
}
