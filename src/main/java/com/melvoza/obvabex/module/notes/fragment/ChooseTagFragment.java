/*
 * Lets the user pick up to three category tags from a two-level list, and add, edit or delete
 * custom tags. buildGroupedTags reads the top-level tags and their children from CategoryTagDao.
 * groupViewProvider and subTagViewProvider turn them into check boxes that share onCheckedChanged.
 * Selections live in childClicks, keyed by tag id; binding reads them through isTagSelected, and
 * the confirm button hands them to the OnTagsChosenListener. Edits go through New_Tag_Fragment,
 * whose TagEditListener writes the DAO, starts DataOperateIntentService and rebuilds the adapter.
 */
package com.melvoza.obvabex.module.notes.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.ui.ToastHelper;
import com.melvoza.obvabex.utils.ui.ViewUtils;
import com.melvoza.obvabex.widget.HorizontalListView;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.CategoryTagAdapter;
import app.ui.DelegatingAdapter;
import app.ui.GroupViewProvider;
import app.ui.ViewFinder;

import org.greenrobot.eventbus.EventBus;

import app.database.dao.CategoryTagDao;

import event.AlarmsChangedEvent;

import app.widget.WidgetUpdater;

public class ChooseTagFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {

    /**
     * Selected tags keyed by tag id. onCreate seeds it from the arguments, and onCheckedChanged
     * and onDeleteTag change it. SparseArray keeps its keys sorted, so the confirm button returns
     * tags in ascending id order.
     */
    SparseArray<CategoryTags> childClicks = new SparseArray<>();
    private int viewType;
    private LayoutInflater inflater;
    private OnTagsChosenListener tagsChosenListener;
    CategoryTagDao tagRepository;
    HorizontalListView tagListView;
    /**
     * Builds one sub-tag check box per call; convertView is not reused, so every call inflates a
     * new view.
     */
    CategoryTagAdapter.ItemViewGetter subTagViewProvider = new CategoryTagAdapter.ItemViewGetter() {

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent, ArrayList<CategoryTags> totalGroup) {
            CheckBox checkChild = (CheckBox) inflater.inflate(R.layout.sub_tag_item, parent, false);


            CategoryTags child = totalGroup.get(position);

            viewType = 1;

            // The checked state is set before the listener is attached below. Binding a selected
            // tag therefore does not run onCheckedChanged and does not count against the three-tag
            // limit.
            if (isTagSelected(child.getTagID())) {
                checkChild.setChecked(true);
                checkChild.setTextColor(getResources().getColor(R.color.white));
            }

            // Only tags with an id above 30 get the long-click listener that opens the edit
            // dialog; other tags cannot be edited or deleted from here.
            if (App.getInstance().getUserId() > 0) {
                if (child.getTagID() > 30) {
                    checkChild.setOnLongClickListener(ChooseTagFragment.this);
                }
            } else {
                if (child.getTagID() > 30) {
                    checkChild.setOnLongClickListener(ChooseTagFragment.this);
                }
            }

            checkChild.setText(child.getTagName());
            checkChild.setOnCheckedChangeListener(ChooseTagFragment.this);

            // The tag id goes under data_position and the object under data_obj; onCheckedChanged
            // and onLongClick read them back by these keys.
            checkChild.setTag(R.string.data_position, child.getTagID());
            checkChild.setTag(R.string.data_obj, child);

            return checkChild;
        }

    };

    /**
     * Holds one single-entry map per top-level tag, from that tag to its children, and is rebuilt
     * by buildGroupedTags.
     */
    List<Map<CategoryTags, ArrayList<CategoryTags>>> groupedTags;

    DelegatingAdapter tagAdapter;

    <T> T pick(boolean predicate, T _1, T _2) {
        // Both arguments are evaluated before the call, so _2 is built even when _1 is returned.
        return predicate ? _1 : _2;
    }

    GroupViewProvider groupViewProvider = new GroupViewProvider() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // buildGroupedTags puts exactly one entry in each map, so the first entry from the
            // iterator is this group's top-level tag and its children.
            Map<CategoryTags, ArrayList<CategoryTags>> subTags = groupedTags.get(position);

            Map.Entry<CategoryTags, ArrayList<CategoryTags>> tagGroup = subTags.entrySet().iterator().next();
            CategoryTags tag = tagGroup.getKey();
            ArrayList<CategoryTags> subTagList = tagGroup.getValue();

            View view = inflater.inflate(R.layout.tag_item, parent, false);
            CheckBox parentCheck = ViewFinder.findViewCached(view, R.id.parent_tag);

            viewType = 1;

            // Groups 0 to 3 get their own text colour and later groups keep the layout's colour. A
            // selected tag is then turned white, overriding this.
            if (position == 0) {
                parentCheck.setTextColor(getResources().getColor(R.color.tag_first));
            } else if (position == 1) {
                parentCheck.setTextColor(getResources().getColor(R.color.tag_second));
            } else if (position == 2) {
                parentCheck.setTextColor(getResources().getColor(R.color.tag_third));
            } else if (position == 3) {
                parentCheck.setTextColor(getResources().getColor(R.color.tag_fourth));
            }

            if (isTagSelected(tag.getTagID())) {

                parentCheck.setChecked(true);
                parentCheck.setTextColor(getResources().getColor(R.color.white));
            }


            parentCheck.setText(tag.getTagName());
            parentCheck.setOnCheckedChangeListener(ChooseTagFragment.this);


            parentCheck.setTag(R.string.data_position, tag.getTagID());
            parentCheck.setTag(R.string.data_obj, tag);

            ListView expandList = ViewFinder.findViewCached(view, R.id.sub_tag_list_view);
            // A new CategoryTagAdapter is made every time a group view is built, so sub-tag check
            // boxes are recreated from childClicks.
            expandList.setAdapter(new CategoryTagAdapter(subTagList, subTagViewProvider));

            return view;
        }
    };

    New_Tag_Fragment.TagEditListener tagEditListener = new New_Tag_Fragment.TagEditListener() {

        @Override
        public void onSaveTag(CategoryTags tag, boolean isEditing) {
            // A new tag (isEditing false) is inserted. Only a positive returned id counts as
            // success, and that id is written to the tag before the service is started.
            if (tag != null && !isEditing) {
                int tagId = tagRepository.insertTag(tag);
                if (tagId > 0) {
                    tag.setTagID(tagId);
                    DataOperateIntentService.startCategoryTagsAdd(getActivity(), tag);
                    ToastHelper.show(getActivity(), "添加成功", Toast.LENGTH_SHORT);
                    refreshTagAdapter();
                }
            } else if (tag != null) {
                if (tagRepository.updateTag(tag) > 0) {
                    // An edited tag whose SID is not positive is sent to the service as an add
                    // instead of an update.
                    if (tag.getSID() > 0) {
                        DataOperateIntentService.startCategoryTagsUpdate(getActivity(), tag);
                    } else {
                        DataOperateIntentService.startCategoryTagsAdd(getActivity(), tag);
                    }
                    ToastHelper.show(getActivity(), "修改成功", Toast.LENGTH_SHORT);
                    refreshTagAdapter();
                }
            }
        }

        @Override
        public void onDeleteTag(int tagId, boolean hasExistingTag) {
            // Add mode passes hasExistingTag false, so a press on its cancel button arrives here
            // and does nothing.
            if (hasExistingTag) {
                // The tag is loaded before deletion because the delete service is given the whole
                // object, and the row is gone afterwards.
                CategoryTags tag = tagRepository.getTagById(tagId);
                if (tag != null) {
                    if (tagRepository.deleteTag(tagId) > 0) {
                        DataOperateIntentService.startCategoryTagsDelete(getActivity(), tag);
                        // Removing the id keeps a deleted tag out of the list returned on confirm.
                        childClicks.delete(tagId);
                        refreshTagAdapter();
                    }
                }
            }
        }
    };

    /**
     * 标签选择完成的回调
     */
    public interface OnTagsChosenListener {
        /**
         * 返回选择完成后的标签
         * @param tags 已选中的标签列表
         */
        public void onTagsChosen(List<CategoryTags> tags);
    }

    public ChooseTagFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(R.color.zhezhao);
        }

        // The view exists by now, so initViews can find its children. refreshTagAdapter must come
        // after initViews because it uses tagListView.
        inflater = getActivity().getLayoutInflater();

        initViews();

        refreshTagAdapter();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean clicked) {

        CheckBox child = (CheckBox) compoundButton;

        // data_position holds the tag id, not a list position, so childClicks stays keyed by id.
        int position = Integer.parseInt(child.getTag(R.string.data_position).toString());

        CategoryTags childDataClick = (CategoryTags) child.getTag(R.string.data_obj);

        // Unchecking restores the colour by name for the four fixed top-level names and uses black
        // for every other tag.
        if (!clicked) {
            child.setChecked(false);
            if (childDataClick.getTagName().equals("生活")) {
                child.setTextColor(getResources().getColor(R.color.tag_first));
            } else if (childDataClick.getTagName().equals("工作")) {
                child.setTextColor(getResources().getColor(R.color.tag_second));
            } else if (childDataClick.getTagName().equals("情感")) {
                child.setTextColor(getResources().getColor(R.color.tag_third));
            } else if (childDataClick.getTagName().equals("其它")) {
                child.setTextColor(getResources().getColor(R.color.tag_fourth));
            } else {
                child.setTextColor(getResources().getColor(R.color.tag_black));
            }

            childClicks.delete(position);
        } else {

            // A fourth selection is refused. For example, with ids 5, 12 and 40 chosen, checking
            // 41 is undone and childClicks keeps size 3. setChecked(false) re-enters this method
            // with clicked false, which resets the colour and deletes an id that is not stored;
            // the black set next is the final colour.
            if(childClicks.size() >= 3){
                ToastHelper.show(getActivity(), "标签最多只能选择三个", Toast.LENGTH_SHORT);
                child.setChecked(false);
                child.setTextColor(getResources().getColor(R.color.tag_black));
            }else {
                child.setChecked(true);
                child.setTextColor(getResources().getColor(R.color.white));

                childClicks.put(position, childDataClick);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_tag:
                // getChildTags(0) gives the top-level tags, offered as parent choices. A null tag
                // opens New_Tag_Fragment in add mode.
                List<CategoryTags> parentTags = tagRepository.getChildTags(0);

                New_Tag_Fragment dialog = new New_Tag_Fragment("添加", "取消", null, parentTags, tagEditListener);
                dialog.show(getActivity().getSupportFragmentManager(), "Add Tag");
                break;
            case R.id.tag_ok:
                List<CategoryTags> selectedTags = new ArrayList<CategoryTags>();

                // Confirming with nothing selected only shows a toast and leaves the dialog open.
                if (childClicks.size() > 0) {
                    for (int i = 0; i < childClicks.size(); i++) {
                        int key = childClicks.keyAt(i);
                        selectedTags.add(childClicks.get(key));
                    }

                    tagsChosenListener.onTagsChosen(selectedTags);

                    // Once the listener has the tags, EventBus subscribers and all home-screen
                    // widgets are told to refresh, and then the dialog closes.
                    EventBus.getDefault().post("noteCard");
                    EventBus.getDefault().post(new AlarmsChangedEvent());
                    WidgetUpdater.updateAllWidgets(getContext().getApplicationContext());
                    dismiss();
                } else {
                    ToastHelper.show(getActivity(), "请选择标签", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The style is set before super.onCreate so that the dialog built later uses it.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Light_NoTitleBar);
        super.onCreate(savedInstanceState);

        tagRepository = new CategoryTagDao();
        Bundle args = getArguments();
        if (args != null) {
            // An optional serializable list under "chooseTags" preselects tags by id; a missing
            // list becomes empty.
            List<CategoryTags> tags = (List<CategoryTags>) args.getSerializable("chooseTags");
            initialTags = pick(tags != null, tags, new ArrayList<>());

            for (CategoryTags tag:
                    initialTags) {
                childClicks.put(tag.getTagID(), tag);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置为false，点击外面页面不消失
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Tags passed in the arguments; they are used only to seed childClicks.
     */
    private List<CategoryTags> initialTags;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_choose_tag, container, false);

        return view;
    }

    @Override
    public boolean onLongClick(View view) {
        // The tag comes from data_obj, set in subTagViewProvider. It opens New_Tag_Fragment in
        // edit mode, whose second button deletes the tag.
        CategoryTags tag = (CategoryTags) view.getTag(R.string.data_obj);

        List<CategoryTags> parentTags = tagRepository.getChildTags(0);

        New_Tag_Fragment dialog = new New_Tag_Fragment("修改", "删除", tag, parentTags, tagEditListener);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and page start are reported to StatService under the same name, so time spent
        // on this screen is paired.
        StatService.onPageEnd(getContext(), "记事编辑完成的标签选择界面");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getContext(), "记事编辑完成的标签选择界面");
    }

    public void initViews() {
        tagListView = ViewUtils.findView(getView(), R.id.tag_view);

        ViewUtils.findView(getView(), R.id.add_tag).setOnClickListener(this);
        ViewUtils.findView(getView(), R.id.tag_ok).setOnClickListener(this);
    }

    public void refreshTagAdapter() {
        // A new adapter built from freshly read DAO data replaces the old one. Selections survive
        // because they are held in childClicks, not in the views.
        tagAdapter = new DelegatingAdapter(buildGroupedTags(), groupViewProvider);

        tagListView.setAdapter(tagAdapter);
    }
    public List<Map<CategoryTags, ArrayList<CategoryTags>>> buildGroupedTags()
    {
        groupedTags =  new ArrayList<>();
        // Parent id 0 marks top-level tags, and each one's children are read by its id. With two
        // top-level tags this runs three queries.
        List<CategoryTags> topTags = tagRepository.getChildTags(0);

        for (int i = 0; i < topTags.size(); i++) {
            CategoryTags topTag = topTags.get(i);
            List<CategoryTags> subTags = tagRepository.getChildTags(topTag.getTagID());
            Map<CategoryTags, ArrayList<CategoryTags>> m = new HashMap<>();
            m.put(topTag, new ArrayList<>(subTags));
            groupedTags.add(m);
        }

        return groupedTags;
    }

    public boolean isTagSelected(int tagId){
        boolean selected = false;

        // This is a linear scan over the selected tags that stops at the first id match and
        // returns false when nothing is selected.
        for(int i = 0; i < childClicks.size(); i++){
            CategoryTags value = childClicks.get(childClicks.keyAt(i));
            selected = pick(value.getTagID() == tagId, true, false);

            if(selected){
                break;
            }
        }

        return selected;
    }
}
