/*
 * Wires ChooseMyTagsActivity's views and click handlers from an inflated layout and later detaches
 * them. The constructor looks up each required view in source and stores it in a target field. It
 * hooks clear_search, the four tags_ views and notes_search to target.tagsClick, title_bar_exist
 * to existChooseTag and add_tag to addTag, and keeps each of those eight views in its own field.
 * unbind is meant to run once after the constructor: it nulls every bound target field, removes
 * each listener and drops the kept views, and a second call throws.
 */
package com.melvoza.obvabex.module.notes.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

public class ChooseMyTagsActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, so a null value marks the bindings as already
     * cleared.
     */
    private ChooseMyTagsActivity target;
    /**
     * Holds the clear_search view so unbind can remove the listener it was given; each field down
     * to view2131362405 does the same for one clickable view.
     */
    private View view2131362951;
    private View view2131363686;
    private View view2131363663;
    private View view2131363692;
    private View view2131363683;
    private View view2131363332;
    private View view2131363331;
    private View view2131362405;

    /**
     * Every lookup here is required, so a layout without one of these ids, or with a view of
     * another type, throws during construction instead of leaving a null field.
     */
    public ChooseMyTagsActivity_ViewBinding(final ChooseMyTagsActivity target, View source) {
        this.target = target;
        // The quoted description is only used in the error message when the view is missing or of
        // the wrong type.
        target.search_history_recyclerview = Utils.findRequiredViewAsType(source, R.id.search_history_recyclerview, "field 'search_history_recyclerview'", RecyclerView.class);
        target.life_recyclerview = Utils.findRequiredViewAsType(source, R.id.life_recyclerview, "field 'life_recyclerview'", RecyclerView.class);
        target.emotion_recyclerview = Utils.findRequiredViewAsType(source, R.id.emotion_recyclerview, "field 'emotion_recyclerview'", RecyclerView.class);
        target.work_recyclerview = Utils.findRequiredViewAsType(source, R.id.work_recyclerview, "field 'work_recyclerview'", RecyclerView.class);
        target.other_recyclerview = Utils.findRequiredViewAsType(source, R.id.other_recyclerview, "field 'other_recyclerview'", RecyclerView.class);
        target.share_recyclerview = Utils.findRequiredViewAsType(source, R.id.share_recyclerview, "field 'share_recyclerview'", RecyclerView.class);
        target.img_hot_one = Utils.findRequiredViewAsType(source, R.id.img_hot_one, "field 'img_hot_one'", ImageView.class);
        target.img_hot_two = Utils.findRequiredViewAsType(source, R.id.img_hot_two, "field 'img_hot_two'", ImageView.class);
        target.img_hot_three = Utils.findRequiredViewAsType(source, R.id.img_hot_three, "field 'img_hot_three'", ImageView.class);
        target.img_hot_four = Utils.findRequiredViewAsType(source, R.id.img_hot_four, "field 'img_hot_four'", ImageView.class);
        target.title_hot_one = Utils.findRequiredViewAsType(source, R.id.title_hot_one, "field 'title_hot_one'", FontTextView.class);
        target.title_hot_two = Utils.findRequiredViewAsType(source, R.id.title_hot_two, "field 'title_hot_two'", FontTextView.class);
        target.title_hot_three = Utils.findRequiredViewAsType(source, R.id.title_hot_three, "field 'title_hot_three'", FontTextView.class);
        target.title_hot_four = Utils.findRequiredViewAsType(source, R.id.title_hot_four, "field 'title_hot_four'", FontTextView.class);
        target.ll_top4tags_root = Utils.findRequiredViewAsType(source, R.id.ll_top4tags_root, "field 'll_top4tags_root'", LinearLayout.class);
        target.ll_life_tags = Utils.findRequiredViewAsType(source, R.id.ll_life_tags, "field 'll_life_tags'", LinearLayout.class);
        target.ll_feeling_tags = Utils.findRequiredViewAsType(source, R.id.ll_feeling_tags, "field 'll_feeling_tags'", LinearLayout.class);
        target.ll_work_tags = Utils.findRequiredViewAsType(source, R.id.ll_work_tags, "field 'll_work_tags'", LinearLayout.class);
        target.ll_other_tags = Utils.findRequiredViewAsType(source, R.id.ll_other_tags, "field 'll_other_tags'", LinearLayout.class);
        target.ll_share_tags = Utils.findRequiredViewAsType(source, R.id.ll_share_tags, "field 'll_share_tags'", LinearLayout.class);
        target.rl_tbar = Utils.findRequiredViewAsType(source, R.id.rl_tbar, "field 'rl_tbar'", LinearLayout.class);
        target.scroll_view_root = Utils.findRequiredViewAsType(source, R.id.scroll_view_root, "field 'scroll_view_root'", ScrollView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
        // clear_search is both a field and a click target, so it is found once as a plain View,
        // cast for the field and then given the listener.
        View view = Utils.findRequiredView(source, R.id.clear_search, "field 'clear_search' and method 'tagsClick'");
        target.clear_search = Utils.castView(view, R.id.clear_search, "field 'clear_search'", ImageView.class);
        this.view2131362951 = view;
        // DebouncingOnClickListener drops a click that comes too soon after another, so a fast
        // double tap does not run tagsClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All six tagsClick listeners pass the clicked view, so tagsClick must tell
                // clear_search, tags_one to tags_four and notes_search apart by that view.
                target.tagsClick(p0);
            }
        });
        // The tag views are only wired for clicks and never stored on the activity, so they are
        // reachable only through the kept view fields.
        View view2 = Utils.findRequiredView(source, R.id.tags_one, "method 'tagsClick'");
        this.view2131363686 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tagsClick(p0);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.tags_two, "method 'tagsClick'");
        this.view2131363663 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tagsClick(p0);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.tags_three, "method 'tagsClick'");
        this.view2131363692 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tagsClick(p0);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.tags_four, "method 'tagsClick'");
        this.view2131363683 = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tagsClick(p0);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.notes_search, "method 'tagsClick'");
        this.view2131363332 = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tagsClick(p0);
            }
        });
        // existChooseTag and addTag take no argument, so the clicked view is dropped here.
        View view7 = Utils.findRequiredView(source, R.id.title_bar_exist, "method 'existChooseTag'");
        this.view2131363331 = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.existChooseTag();
            }
        });
        View view8 = Utils.findRequiredView(source, R.id.add_tag, "method 'addTag'");
        this.view2131362405 = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addTag();
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the field into a local first so the check, the clearing below and the null state
        // all use the same reference.
        ChooseMyTagsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the field nulling, so a repeat call hits the check above and throws
        // rather than touching already cleared views.
        this.target = null;
        // Nulling the view fields stops the activity from holding views after unbinding.
        target.search_history_recyclerview = null;
        target.life_recyclerview = null;
        target.emotion_recyclerview = null;
        target.work_recyclerview = null;
        target.other_recyclerview = null;
        target.share_recyclerview = null;
        target.img_hot_one = null;
        target.img_hot_two = null;
        target.img_hot_three = null;
        target.img_hot_four = null;
        target.title_hot_one = null;
        target.title_hot_two = null;
        target.title_hot_three = null;
        target.title_hot_four = null;
        target.ll_top4tags_root = null;
        target.ll_life_tags = null;
        target.ll_feeling_tags = null;
        target.ll_work_tags = null;
        target.ll_other_tags = null;
        target.ll_share_tags = null;
        target.rl_tbar = null;
        target.scroll_view_root = null;
        target.searchView = null;
        target.clear_search = null;
        // The anonymous listeners capture target, so leaving them on the views would keep the
        // activity reachable from its views after unbind.
        this.view2131362951.setOnClickListener(null);
        this.view2131362951 = null;
        this.view2131363686.setOnClickListener(null);
        this.view2131363686 = null;
        this.view2131363663.setOnClickListener(null);
        this.view2131363663 = null;
        this.view2131363692.setOnClickListener(null);
        this.view2131363692 = null;
        this.view2131363683.setOnClickListener(null);
        this.view2131363683 = null;
        this.view2131363332.setOnClickListener(null);
        this.view2131363332 = null;
        this.view2131363331.setOnClickListener(null);
        this.view2131363331 = null;
        this.view2131362405.setOnClickListener(null);
        this.view2131362405 = null;
    }
}
