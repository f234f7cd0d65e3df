/*
 * Full-screen popup for picking up to three note tags from paged tag lists, with an indicator and
 * a toolbar kept in step with the pager. The current picks live in the static selectedTags: the
 * constructor seeds it through filterValidTags before initViews passes it to the pager, then calls
 * updateTagViews(false), which needs pageView, to fill the three slots and choose a page. Tapping
 * a tag on a page toggles it, tapping a slot removes it, and OK hands a copy to the confirm
 * listener. On dismiss the selection is cleared and pendingTag goes to the dismiss listener.
 */
package com.melvoza.obvabex.module.notes.view;

import app.util.CategoryTagUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.module.notes.activity.AddNewTagActivity;
import com.melvoza.obvabex.module.notes.fragment.New_Tag_Fragment;
import com.melvoza.obvabex.module.notes.view.imageshows.TagEmitionImageShows;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.ui.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.database.dao.CategoryTagDao;

import event.AlarmsChangedEvent;

import listener.IViewListenerPager;

import app.display.DisplayUtils;
import app.ui2.KeyboardUtils;

import tags.TagSection;

import app.widget.WidgetUpdater;

/**
 * 标签选择
 */
  public class TagSelectPopupWindow extends PopupWindow {

    /**
     * Cast to Activity in the constructor and in toggle, so the popup has to be built from an
     * Activity.
     */
    private Context context;

    private EmoticonsPageView pageView; // 表情视图

    private EmoticonsIndicatorView indicatorView; // top图标

    private EmoticonsToolBarView toolBarView; // 底部toobar

    private OnTagDismissListener dismissListener;

    private View contentView;//嵌入的主体布局

    private CategoryTagDao selectionHelper;

    /**
     * Static, so all instances share it, and a null checkedTags reuses whatever the last instance
     * left. It holds a copy of the caller's list, so clearing or filtering here leaves that list as it is.
     */
    private static List<CategoryTags> selectedTags;//选择的list集合

    private LinearLayout tagsOneLayout ; //选择的标签1
    private LinearLayout tagsTwoLayout ; //选择的标签2
    private LinearLayout tagsThreeLayout ; //选择的标签3

    private ImageView hotOneImage;
    private ImageView hotTwoImage;
    private ImageView hotThreeImage;
    private ImageView maskImage;//遮罩图层

    /**
     * Set only by deselectTag and never cleared, so updateTagViews steers the pager by the latest
     * slot removal.
     */
    private CategoryTags lastRemovedTag ;

    /**
     * Holds the tag chosen for editing; onDismiss hands it to dismissListener and then clears it.
     */
    private  CategoryTags pendingTag ;
    private  Button addButton ; //添加标签的按钮

    public TagSelectPopupWindow(Context context,List<CategoryTags> checkedTags,
                                OnTagsConfirmListener confirmListener,
                                OnTagDismissListener dismissListener){
        super(context, null);

        // 标签编辑回调，创建后未被保存
        new New_Tag_Fragment.TagEditListener() {
            @Override
            public void onSaveTag(CategoryTags tag, boolean edit) {
                if(null != tag && !edit) {
                    // 新增，不是编辑
                    int id = selectionHelper.insertTag(tag);
                    if(id > 0){
                        tag.setTagID(id);
                        DataOperateIntentService.startCategoryTagsAdd(TagSelectPopupWindow.this.context,tag);
                        ToastHelper.show(TagSelectPopupWindow.this.context, "添加成功", Toast.LENGTH_SHORT);
                    }
                }else if(null != tag && edit){
                    // 编辑
                    int line = selectionHelper.updateTag(tag);
                    if(line >0){
                        if(tag.getSID() >0){
                            DataOperateIntentService.startCategoryTagsUpdate(TagSelectPopupWindow.this.context, tag);
                        }else{
                            DataOperateIntentService.startCategoryTagsAdd(TagSelectPopupWindow.this.context, tag);
                        }
                        ToastHelper.show(TagSelectPopupWindow.this.context, "修改成功", Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onDeleteTag(int id, boolean inUsed) {
                if(inUsed){
                    CategoryTags tag = selectionHelper.getTagById(id);
                    if(null != tag){
                        int line = selectionHelper.deleteTag(id);
                        if(line >0){
                            DataOperateIntentService.startCategoryTagsDelete(TagSelectPopupWindow.this.context, tag);
                            return ;
                        }
                    }
                }
            }
        };

        this.context=context;
        this.confirmListener = confirmListener;

        this.dismissListener = dismissListener;
        selectionHelper  = new CategoryTagDao() ;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_keyboardpopwindow, null);

        tagsOneLayout = (LinearLayout)contentView.findViewById(R.id.tags_one);
        tagsTwoLayout = (LinearLayout)contentView.findViewById(R.id.tags_two);
        tagsThreeLayout = (LinearLayout)contentView.findViewById(R.id.tags_three);
        hotOneImage = (ImageView)contentView.findViewById(R.id.img_hot_one);
        hotTwoImage = (ImageView)contentView.findViewById(R.id.img_hot_two);
        hotThreeImage = (ImageView)contentView.findViewById(R.id.img_hot_three);
        maskImage = (ImageView)contentView.findViewById(R.id.iv_zhezhao);

        //获取调用该Popuwindow的Activity
        final Activity app = (Activity)context;
        int width = app.getWindowManager().getDefaultDisplay().getWidth();

        //设置弹出窗体的宽高
        this.setContentView(contentView);
        this.setWidth(width);
        this.setHeight(app.getWindowManager().getDefaultDisplay().getHeight() - DisplayUtils.getStatusBarHeight(context));

        this.setAnimationStyle(R.anim.popup_window_show);
        this.update() ;

        this.setOutsideTouchable(false);
        // Focusable, so key events reach contentView's key listener.
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x000000);
        this.setBackgroundDrawable(dw);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // 返回键切换弹窗显示
        contentView.setOnKeyListener(( v, keyCode, event) -> onBackKey(v, keyCode, event));

        filterValidTags(checkedTags);
        initViews(contentView);
        updateTagViews(false) ; // 加载选中的
    }

    /**
     * 核查是否存在信息
     * @param checkedTags 选中的标签
     */
    private void filterValidTags(List<CategoryTags> checkedTags) {
        // A null argument keeps the previous static list, or starts an empty one. Tags with an id
        // of 0 or below are dropped: [5, 0, 7] becomes [5, 7]. Any pendingTag is also reset.
        if (checkedTags != null) {
            selectedTags = new ArrayList<>(checkedTags);
        }
        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        }
        // 只保留id有效的标签
        List<CategoryTags> temp = new ArrayList<>();
        for(int i = 0 ; i< selectedTags.size() ; i++){
            if(selectedTags.get(i).getTagID() > 0){
                temp.add(selectedTags.get(i)) ;
            }
        }
        selectedTags.clear() ;
        selectedTags.addAll(temp) ;
        if(null != pendingTag){
            pendingTag = null;
        }
    }

    private boolean onBackKey(View v, int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){
            toggle();
        }

        return false;
    }

    private OnTagsConfirmListener confirmListener;

    @Override
    public void dismiss() {
        super.dismiss();
        //释放pageView

        if(pageView != null){
            // pageView is not restored by show, and updateTagViews(false) and the slot taps use
            // it.
            pageView = null;
        }
    }

    public void setEmoticonBuilder(TagSection builder) {

        // The builder goes to whichever of the pager and the toolbar exists.
        if(pageView != null){
            pageView.setBuilder(builder);
        }

        if(toolBarView != null){
            toolBarView.setBuilder(builder);
        }
    }

    public void toggle(){
        final Activity activity = (Activity) context;
        final View contentView = KeyboardUtils.getContentChild(activity);
        // When hidden, the soft keyboard is closed first, then the popup opens at the bottom of
        // the activity's content view.
        if (!this.isShowing()) {
            KeyboardUtils.hideSoftInput(context);
            showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        } else {
            // The static list is emptied and set to null before dismissing, which is why onDismiss
            // checks it for null.
            selectedTags.clear();
            selectedTags = null;
            this.dismiss(); // 此时是可见状态
        }

    }

    public void updateTagViews(boolean isNotInitFirst){
        // Each shown slot keeps its tag as the view tag, so a slot tap knows what to remove;
        // beyond three picks only the first three are shown.
        if( selectedTags == null || selectedTags.size() == 0){
            // 隐藏选择的标签显示界面
            tagsOneLayout.setVisibility(View.INVISIBLE);
            tagsTwoLayout.setVisibility(View.INVISIBLE);
            tagsThreeLayout.setVisibility(View.INVISIBLE);
        }else if(selectedTags.size() == 1){
            // 显示一个标签
            tagsOneLayout.setVisibility(View.VISIBLE);
            tagsOneLayout.setTag(selectedTags.get(0));
            TagEmitionImageShows.getInstance(context).showImage(selectedTags.get(0).getTagImgName(),hotOneImage);
            tagsTwoLayout.setVisibility(View.INVISIBLE);
            tagsThreeLayout.setVisibility(View.INVISIBLE);
        }else if(selectedTags.size() == 2){
            // 显示两个标签
            tagsOneLayout.setVisibility(View.VISIBLE);
            tagsTwoLayout.setVisibility(View.VISIBLE);
            tagsOneLayout.setTag(selectedTags.get(0));
            tagsTwoLayout.setTag(selectedTags.get(1));
            TagEmitionImageShows.getInstance(context).showImage(selectedTags.get(0).getTagImgName(),hotOneImage);
            TagEmitionImageShows.getInstance(context).showImage(selectedTags.get(1).getTagImgName(),hotTwoImage);
            tagsThreeLayout.setVisibility(View.INVISIBLE);
        } else{
            // 显示三个标签
            tagsOneLayout.setVisibility(View.VISIBLE);
            tagsTwoLayout.setVisibility(View.VISIBLE);
            tagsThreeLayout.setVisibility(View.VISIBLE);
            tagsOneLayout.setTag(selectedTags.get(0));
            tagsTwoLayout.setTag(selectedTags.get(1));
            tagsThreeLayout.setTag(selectedTags.get(2));
            TagEmitionImageShows.getInstance(context).showImage(selectedTags.get(0).getTagImgName(),hotOneImage);
            TagEmitionImageShows.getInstance(context).showImage(selectedTags.get(1).getTagImgName(),hotTwoImage);
            TagEmitionImageShows.getInstance(context).showImage(selectedTags.get(2).getTagImgName(),hotThreeImage);
        }
        // With no picks the pager opens at page 3. Otherwise it starts from the pager's last
        // position (-1 becomes 0) and uses lastRemovedTag.
        if(isNotInitFirst){ return ;} // 如果不是第一次加载显示，则不用设置page，因为是往已选框增加移除导致的
        if(selectedTags.size() == 0){
            pageView.setPageSelect(3);
        }else{
            selectedTags.get(0).getParentId() ;
            int newIndex = pageView.getOldPagePosition() ;
            if(newIndex == -1){
                newIndex = 0 ;
            }
            int pageIndex = newIndex ;
            int tagId = -1 ;
            int parentId = -1;
            if(this.lastRemovedTag != null){
                tagId= this.lastRemovedTag.getTagID() ;
                parentId = this.lastRemovedTag.getParentId();
            }
            // Tags with ids 1-4 own pages 0-3. If the removed tag's own page is current, the pager
            // moves on one with wrap, so tag 4 on page 3 goes to page 0; otherwise it jumps to
            // that page.
            if(tagId >= 1 && tagId <= 4){
                // 一级标签移除了，看看是否是当前界面的tag移除了，是的话就向右滑动一个，否则，滑到该标签的界面
                if(pageIndex == (int)(tagId - 1)){
                    pageIndex = (pageIndex + 1) % 4 ;
                    pageView.setPageSelect(pageIndex);
                }else{
                    pageView.setPageSelect((int)(tagId - 1));
                }
            }else if(parentId < 1){
                pageView.setPageSelect(pageIndex);
            }else if(parentId - 1 != pageIndex){
                pageView.setPageSelect((int)(parentId - 1));
            }else{ // 移除了这个界面的标签，将pager滑到下一个
                pageIndex = (pageIndex + 1) % 4 ;
                pageView.setPageSelect(pageIndex);
            }
        }
    }

    public void initViews(View contentView){
        //添加标签按钮
        addButton = (Button) contentView.findViewById(R.id.go_to_add);
        ImageView okView = (ImageView) contentView.findViewById(R.id.tag_ok);

        pageView = (EmoticonsPageView) contentView.findViewById(R.id.view_epv);
        indicatorView = (EmoticonsIndicatorView) contentView.findViewById(R.id.view_eiv);
        toolBarView = (EmoticonsToolBarView) contentView.findViewById(R.id.view_etv);

        pageView.setOnIndicatorListener(new EmoticonsPageView.OnIndicatorListener() {
            @Override
            public void onPageSelected(int i) {
                indicatorView.selectIndicator(i); //当page滑动了，更新top界面
            }

            @Override
            public void onIndicatorShown(int count) {
                indicatorView.showIndicator(count);
            }

            @Override
            public void onIndicatorMoved(int position, int count) {
                indicatorView.moveIndicator(position, count) ;
            }

            @Override
            public void onIndicatorCountChanged(int count) {
                indicatorView.setIndicatorCount(count);
            }
        });

        pageView.setIViewListener(new IViewListenerPager() {
            @Override
            public void onTagSelected(BaseAdapter tagAdapter,CategoryTags tag) {

                // At three picks only removal is allowed; adding a fourth just shows a toast.
                if(selectedTags.size() >= 3){
                  if(CategoryTagUtils.containsTag(selectedTags,tag)){
                      //已包含标签，删除这个tag
                      int idx = -1 ;
                      for (int i=0;i<selectedTags.size();i++){
                          // Matches by tag id, so a different object for the same tag is still
                          // found.
                          if (tag.getTagID() == selectedTags.get(i).getTagID()){
                              idx = i ;
                              break ;
                          }
                      }
                      // 移除这个标签
                      selectedTags.remove(idx);
                      // Both branches refresh the pager's checked state and the slots with true,
                      // so the page stays where the user is browsing.
                      pageView.setCheckedTagList(selectedTags);
                      updateTagViews(true) ;
                  }else{
                      Toast.makeText(context,"最多只能选择3个标签",Toast.LENGTH_SHORT).show();
                  }

                }else{
                    if(CategoryTagUtils.containsTag(selectedTags,tag)) {
                        int idx = -1 ;
                        for (int i=0;i<selectedTags.size();i++){
                            if (tag.getTagID() == selectedTags.get(i).getTagID()){
                                idx = i ;
                                break ;
                            }
                        }
                        selectedTags.remove(idx);// 移除这个标签
                    }else{// 不包含该标签则添加到选择列表
                        selectedTags.add(tag);
                    }
                    pageView.setCheckedTagList(selectedTags);
                    updateTagViews(true) ;
                }
            }

            @Override
            public void onTagEdit(CategoryTags tag) {
                // The popup is showing here, so toggle clears the picks and dismisses, and
                // onDismiss then passes this tag to dismissListener.
                pendingTag = tag;
                toggle();
            }

            @Override
            public void onPageChanged(int page) {
                // 当选择标签项滑动时，底部toolbtn 也应该相应地联动
                toolBarView.setToolBtnSelect(page);
            }
        });

        // Passes the static list itself, so later adds and removes show up in the pager's checked
        // state.
        pageView.setCheckedTagList(selectedTags);

        toolBarView.setOnToolBarItemClickListener(new EmoticonsToolBarView.OnToolBarItemClickListener() {
            @Override
            public void onItemClick(int position) {
                pageView.setPageSelect(position);
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // pendingTag may be null here; the static selection is emptied so it does not
                // carry over into a later popup built with null checkedTags.
                dismissListener.onTagDismiss(pendingTag);
                pendingTag = null ;
                if (selectedTags != null) {
                    if (selectedTags.size() > 0) {
                        selectedTags.clear(); //清除选择
                    }
                }
            }
        });


        //添加标签按钮的响应
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, AddNewTagActivity.class);
                context.startActivity(intent);
                // dismiss fires onDismiss, so the dismiss listener still gets pendingTag.
                dismiss();

            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turned off at once so a double tap cannot confirm twice, and turned back on only
                // when nothing is picked.
                okView.setClickable(false);
                if(selectedTags.size() > 0){
                    // The copy is what the listener keeps, since toggle below empties and nulls
                    // the static list.
                    List<CategoryTags> list = new ArrayList<>() ;
                    for (int i = 0; i < selectedTags.size(); i++) {
                        list.add(selectedTags.get(i)) ;
                    }
                    confirmListener.onTagsConfirm(list);
                    // Sends a "noteCard" string event and an AlarmsChangedEvent, then refreshes
                    // the app widgets.
                    EventBus.getDefault().post("noteCard");
                    EventBus.getDefault().post(new AlarmsChangedEvent());
                    WidgetUpdater.updateAllWidgets(context.getApplicationContext());
                    toggle();
                    dismiss();

                }else{
                    ToastHelper.show(context,"请选择标签",Toast.LENGTH_SHORT);
                    okView.setClickable(true);
                }

            }
        });

        // Each slot removes the tag it was given in updateTagViews.
        this.tagsOneLayout.setOnClickListener(v -> {
            CategoryTags tag = ((CategoryTags)v.getTag()) ;
            deselectTag(tag);
        });

        this.tagsTwoLayout.setOnClickListener(v -> {
            CategoryTags tag = ((CategoryTags)v.getTag()) ;
            deselectTag(tag);
        });

        this.tagsThreeLayout.setOnClickListener(v -> {
            CategoryTags tag = ((CategoryTags)v.getTag()) ;
            deselectTag(tag);
        });

        this.maskImage.setOnClickListener(v -> {
            // Cleared first, so a tap on the mask reports null to the dismiss listener.
            pendingTag = null ;
            dismiss() ;
        }) ;
    }


    // 去移除选择列表中的标签
    private void deselectTag(CategoryTags tag) {
        int idx = -1 ;
        for (int i=0;i<selectedTags.size();i++){
            if (tag.getTagID() == selectedTags.get(i).getTagID()){
                idx = i ;
                this.lastRemovedTag = tag ;
                break ;
            }
        }
        selectedTags.remove(idx) ;// 移除这个标签
        pageView.setCheckedTagList(selectedTags);
        updateTagViews(false) ;
    }

    /**
     * Receives a new list, separate from the popup's own selection.
     */
    public interface OnTagsConfirmListener {
        void onTagsConfirm(List<CategoryTags> tags);
    }

    /**
     * Receives the tag picked for editing, or null if none.
     */
    public interface OnTagDismissListener {
        void onTagDismiss(CategoryTags pendingTag);
    }

}
