package com.melvoza.obvabex.module.myfavorite.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.material.activity.YjMaterialActivity;
import com.melvoza.obvabex.module.solvevik.model.SolveVik;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import favorite.FavoriteStoreFactory;
import favorite.GroupStoreFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourite groups: created, renamed and deleted on the group screen; a favourite moved into one. */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        App.getInstance().initSdks();
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
    }

    private static void confirm() {
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void clickRow(ListView list, int position) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
    }

    @Test
    public void groupsAreCreatedRenamedAndDeleted() {
        // the library's 收藏 tab: its 分组 popup lists 全部收藏 and 我的收藏, and 管理 opens the group screen
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SolveVik.openApp(home, "material_and_collection");
        YjMaterialActivity library = Robolectric.buildActivity(YjMaterialActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ((ViewPager) library.findViewById(R.id.vp_material)).setCurrentItem(1, false);
        SeenOnScreen.assertSeen(library.findViewById(R.id.tv_group));
        library.findViewById(R.id.tv_group).performClick();
        ShadowLooper.idleMainLooper();
        View popup = shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
        ListView rows = popup.findViewById(R.id.group_list);
        assertEquals(2, rows.getChildCount());
        SeenOnScreen.assertSeen(rows.getChildAt(1).findViewById(R.id.text), popup.findViewById(R.id.group_manage));
        popup.findViewById(R.id.group_manage).performClick();
        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class, shadowOf(library).getNextStartedActivity()).setup().visible().get();
        shadowOf(screen).clickMenuItem(R.id.action_create_group);
        ShadowLooper.idleMainLooper();
        findEdit(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView()).setText("Reading");
        confirm();
        List<FavoriteGroup> groups = GroupStoreFactory.create().getAllGroups();
        assertEquals(1, groups.size());
        assertEquals("Reading", groups.get(0).getName());

        // Row 0 is the default group, row 1 the new one.
        ListView list = screen.findViewById(R.id.group_list);
        assertEquals(2, list.getAdapter().getCount());
        clickRow(list, 1);
        screen.findViewById(R.id.rename_group).performClick();
        ShadowLooper.idleMainLooper();
        findEdit(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView()).setText("Novels");
        confirm();
        assertEquals("Novels", GroupStoreFactory.create().getAllGroups().get(0).getName());

        // Still selected after the rename.
        screen.findViewById(R.id.delete_group).performClick();
        confirm();
        assertTrue(GroupStoreFactory.create().getAllGroups().isEmpty());
        assertEquals(1, list.getAdapter().getCount());
    }

    /** A group picked in the library's 分组 popup, then a group created: the list shows all again, and so does its title (it kept the picked name). */
    @Test
    public void theTitleSaysAllWhenTheListReloadsAll() {
        FavoriteGroup group = new FavoriteGroup();
        group.setName("Recipes");
        GroupStoreFactory.create().insertGroup(group);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SolveVik.openApp(home, "material_and_collection");
        YjMaterialActivity library = Robolectric.buildActivity(YjMaterialActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ((ViewPager) library.findViewById(R.id.vp_material)).setCurrentItem(1, false);
        TextView title = library.findViewById(R.id.tv_group);
        title.performClick();
        ShadowLooper.idleMainLooper();
        clickRow(shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.group_list), 2);
        assertEquals("Recipes", title.getText().toString());

        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class, GroupActivity.createIntent(library)).setup().visible().get();
        shadowOf(screen).clickMenuItem(R.id.action_create_group);
        ShadowLooper.idleMainLooper();
        findEdit(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView()).setText("Reading");
        confirm();

        assertEquals("全部收藏", title.getText().toString());
    }

    /** The name field the screen puts into its dialog. */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText edit = findEdit(((ViewGroup) view).getChildAt(i));
            if (edit != null) {
                return edit;
            }
        }
        return null;
    }

    @Test
    public void favouriteIsMovedIntoAnotherGroup() {
        FavoriteGroup group = new FavoriteGroup();
        group.setName("Recipes");
        group.setId(GroupStoreFactory.create().insertGroup(group));
        Favorite favorite = new Favorite();
        favorite.setContentJson("{\"title\":\"Bread\"}");
        favorite.setId(FavoriteStoreFactory.create().insert(favorite));

        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class,
                GroupActivity.createMoveIntent(App.getInstance(), favorite)).setup().visible().get();
        clickRow(screen.findViewById(R.id.group_list), 1);
        confirm();

        assertTrue(screen.isFinishing());
        assertEquals(group.getId(), FavoriteStoreFactory.create().getFavorite(favorite.getId()).getCustomGroupId());
        assertEquals(1, FavoriteStoreFactory.create().countByGroupId(group.getId()));
    }
}
