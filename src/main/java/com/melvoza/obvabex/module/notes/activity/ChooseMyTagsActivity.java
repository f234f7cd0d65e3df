/*
 * Lets the user pick a tag or run a search, then sends the choice over EventBus and closes. The
 * int extra "searchPage" picks the mode: 0 shows a row of four top tags plus five grouped tag
 * grids, while 1 and 2 hide those sections and keep only the search box and history. Search
 * history is stored and cleared per searchPage value through SearchHistoryDao, and suggestions are
 * built from tag names and that history. Adding or editing a tag opens AddNewTagActivity with
 * request code 100. A RESULT_OK return, or the "after_upload_image_refresh" string event, regroups
 * the tags and refreshes the grids through reloadTags.
 */
package com.melvoza.obvabex.module.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import network.NetworkUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.SearchHistory;
import com.melvoza.obvabex.module.notes.view.imageshows.TagEmitionImageShows;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;

import app.share.ShareHelper;

import app.ui.adapter.SearchHistoryAdapter;
import app.ui.adapter.CategoryTagAdapter;

import app.util2.ToastUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.database.dao.CategoryTagDao;
import app.database.dao.SearchHistoryDao;

import timber.log.Timber;

import event.DiarySearchEvent;
import event.SearchEvent;

import app.display.DisplayUtils;

public class ChooseMyTagsActivity extends AppCompatActivity{
    @BindView(R.id.rl_tbar)
    LinearLayout rl_tbar;
    @BindView(R.id.ll_top4tags_root)
    LinearLayout ll_top4tags_root;
    @BindView(R.id.scroll_view_root)
    ScrollView scroll_view_root;
    @BindView(R.id.life_recyclerview)
    RecyclerView life_recyclerview;
    @BindView(R.id.emotion_recyclerview)
    RecyclerView emotion_recyclerview;
    @BindView(R.id.work_recyclerview)
    RecyclerView work_recyclerview;
    @BindView(R.id.other_recyclerview)
    RecyclerView other_recyclerview;
    @BindView(R.id.share_recyclerview)
    RecyclerView share_recyclerview;
    @BindView(R.id.img_hot_one)
    ImageView img_hot_one;
    @BindView(R.id.img_hot_two)
    ImageView img_hot_two;
    @BindView(R.id.img_hot_three)
    ImageView img_hot_three;
    @BindView(R.id.img_hot_four)
    ImageView img_hot_four;
    @BindView(R.id.title_hot_one)
    FontTextView title_hot_one;
    @BindView(R.id.title_hot_two)
    FontTextView title_hot_two;
    @BindView(R.id.title_hot_three)
    FontTextView title_hot_three;
    @BindView(R.id.title_hot_four)
    FontTextView title_hot_four;

    @BindView(R.id.ll_feeling_tags)
    LinearLayout ll_feeling_tags;
    @BindView(R.id.ll_life_tags)
    LinearLayout ll_life_tags;
    @BindView(R.id.ll_other_tags)
    LinearLayout ll_other_tags;
    @BindView(R.id.ll_share_tags)
    LinearLayout ll_share_tags;
    @BindView(R.id.ll_work_tags)
    LinearLayout ll_work_tags;

    //标签
    private List<CategoryTags> allTags;
    /**
     * Top tags from the DAO; the hot row is shown only when this holds exactly four entries, and
     * tagsClick indexes positions 0 to 3 of it.
     */
    private List<CategoryTags> topTags;
    /**
     * The five group lists are created lazily by groupTags, so a list stays null when no tag of
     * that group exists.
     */
    private List<CategoryTags> lifeTags;
    private List<CategoryTags> otherTags;
    private List<CategoryTags> shareTags;
    private List<CategoryTags> emotionTags;
    private List<CategoryTags> workTags;

    /**
     * These adapters are built only on the searchPage 0 path; in other modes they stay null.
     */
    private CategoryTagAdapter lifeAdapter;
    private CategoryTagAdapter otherAdapter;
    private CategoryTagAdapter shareAdapter;
    private CategoryTagAdapter emotionAdapter;
    private CategoryTagAdapter workAdapter;

    @BindView(R.id.clear_search)
    ImageView clear_search;
    //标签查询 数据
    private SearchHistoryDao searchHistoryRepository;
    private CategoryTagDao tagRepository;
    /**
     * The AutoCompleteTextView inside the SearchView, found by the support library's
     * search_src_text id.
     */
    private AutoCompleteTextView searchTextView;
    private ArrayAdapter<String> suggestionAdapter;
    /**
     * Loaded for the current searchPage and shared with searchHistoryAdapter; the clear_search
     * handler empties this same list in place.
     */
    private List<SearchHistory> searchHistories;
    private SearchHistoryAdapter searchHistoryAdapter;
    @BindView(R.id.search_history_recyclerview)
    RecyclerView search_history_recyclerview;
    //查询字符串 分离 标签字符串
    private String[] suggestions;

    /**
     * Defaults to 0 when the extra is absent; values other than 0, 1 and 2 leave the tag sections
     * visible but never build their adapters.
     */
    private int searchPage = 0;
    @BindView(R.id.searchView)
    SearchView searchView;


    @OnClick(R.id.btn_add)
    void addTag(){
        if(!App.getInstance().isLoggedIn()){
            ShareHelper.showLoginPrompt(this);
        }else{
            Intent intent = new Intent(this, AddNewTagActivity.class);
            startActivityForResult(intent,100);
        }
    }
    @OnClick(R.id.tv_notag_stop)
    void existChooseTag(){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both the add button and a long press on a user tag use request code 100, so a successful
        // add or edit regroups the tags.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            reloadTags();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_my_tags);
        ButterKnife.bind(this);
        // The check keeps registration from happening twice for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if(getIntent().getExtras() != null){
            searchPage = getIntent().getIntExtra("searchPage",0);
        }

        /*初始化*/
        scroll_view_root.requestChildFocus(ll_top4tags_root,img_hot_one);
        searchHistoryRepository = new SearchHistoryDao();
        tagRepository = new CategoryTagDao();
        // History must be loaded before initSearchHistory, which hands this list to its adapter.
        searchHistories = searchHistoryRepository.getHistoryByType(searchPage);

        initSearchView();
        initSearchHistory();
        // Order matters here: groupTags fills topTags and the group lists that showTopTags and
        // initTagAdapters read, and the layout managers and adapters must exist before
        // bindAdapters attaches them.
        if(searchPage == 0){
            groupTags();
            showTopTags();
            initLayoutManagers();
            initTagAdapters();
            bindAdapters();
        }else if(searchPage == 1){
            ll_top4tags_root.setVisibility(View.GONE);
            ll_life_tags.setVisibility(View.GONE);
            ll_feeling_tags.setVisibility(View.GONE);
            ll_work_tags.setVisibility(View.GONE);
            ll_other_tags.setVisibility(View.GONE);
            ll_share_tags.setVisibility(View.GONE);
        }else if(searchPage == 2){
            ll_top4tags_root.setVisibility(View.GONE);
            ll_life_tags.setVisibility(View.GONE);
            ll_feeling_tags.setVisibility(View.GONE);
            ll_work_tags.setVisibility(View.GONE);
            ll_other_tags.setVisibility(View.GONE);
            ll_share_tags.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifeAdapter = null;
        emotionAdapter = null;
        workAdapter = null;
        otherAdapter = null;
        shareAdapter = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 标签图片同步后刷新
     * @param tag
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String tag) {
        if ("after_upload_image_refresh".equals(tag)) {
            reloadTags();
        }
    }

    /**
     * 重新加载标签
     */
    private void reloadTags(){
        if(searchPage != 0) return;
        // groupTags appends to these lists and never resets them, so they are cleared first;
        // otherwise every reload would add each tag a second time. Each list is cleared if it
        // exists.
        if(lifeTags != null) lifeTags.clear();
        if(emotionTags != null) emotionTags.clear();
        if(workTags != null) workTags.clear();
        if(otherTags != null) otherTags.clear();
        if(shareTags != null) shareTags.clear();
        groupTags();

        showTopTags();
        // The five adapters are created only on the searchPage 0 path of onCreate, so this method
        // returns early in other modes.
        lifeAdapter.setTags(lifeTags);
        emotionAdapter.setTags(emotionTags);
        workAdapter.setTags(workTags);
        otherAdapter.setTags(otherTags);
        shareAdapter.setTags(shareTags);
    }

    /**
     * 标签分组
     */
    private void groupTags(){
        // Walks allTags once and sorts each tag into a group by parentId. A top-level tag
        // (parentId 0) with tagID 1 to 5 is inserted at index 0, so it heads its group whatever
        // its position in allTags. Example: allTags [child A of 1, top tag 1, child B of 1] gives
        // lifeTags [top tag 1, A, B]. Tags whose parentId is outside 0 to 5, and top-level tags
        // whose tagID is outside 1 to 5, go into no group.
        allTags = tagRepository.getAllTags();
        topTags = tagRepository.getTopTags();

        for(int i=0; i<allTags.size(); i++){
            CategoryTags tag = allTags.get(i);
            if (tag.getParentId() == 0) {//一级标签
                if (tag.getTagID()==1){
                    if(lifeTags == null){ lifeTags = new ArrayList<>(); }
                    lifeTags.add(0, tag);
                }else if (tag.getTagID()==2){
                    if(workTags == null){ workTags = new ArrayList<>(); }
                    workTags.add(0, tag);
                }else if (tag.getTagID()==3){
                    if(emotionTags == null){ emotionTags = new ArrayList<>();}
                    emotionTags.add(0, tag);
                }else if (tag.getTagID()==4){
                    if(otherTags == null){ otherTags = new ArrayList<>();}
                    otherTags.add(0, tag);
                }else if (tag.getTagID()==5){
                    if(shareTags == null){ shareTags = new ArrayList<>();}
                    shareTags.add(0, tag);
                }
            } else if (tag.getParentId() == 1) {//生活标签
                if(lifeTags == null){ lifeTags = new ArrayList<>(); }
                lifeTags.add(tag);
            } else if (tag.getParentId() == 2) {//工作标签
                if(workTags == null){ workTags = new ArrayList<>(); }
                workTags.add(tag);
            } else if (tag.getParentId() == 3) {//情感标签
                if(emotionTags == null){ emotionTags = new ArrayList<>();}
                emotionTags.add(tag);
            } else if (tag.getParentId() == 4) {//其他标签
                if(otherTags == null){ otherTags = new ArrayList<>();}
                otherTags.add(tag);
            } else if (tag.getParentId() == 5) {//分享标签
                if(shareTags == null){ shareTags = new ArrayList<>();}
                shareTags.add(tag);
            }
        }

    }

    private void showTopTags(){
        CategoryTags tag;
        // A null list or any size other than four, say three or five, hides the whole hot row
        // instead of filling only some slots.
        if(topTags == null || topTags.size() != 4){
            ll_top4tags_root.setVisibility(View.GONE);
        }else{
            for(int i=0; i<topTags.size(); i++){
                tag = topTags.get(i);
                ImageView imageView;
                TextView textView;
                // Index 0 to 3 maps to the four fixed image/title pairs; the default branch covers
                // index 3.
                switch (i){
                    case 0:
                        imageView = img_hot_one;
                        textView = title_hot_one;
                        break;
                    case 1:
                        imageView = img_hot_two;
                        textView = title_hot_two;
                        break;
                    case 2:
                        imageView = img_hot_three;
                        textView = title_hot_three;
                        break;
                    default:
                        imageView = img_hot_four;
                        textView = title_hot_four;
                        break;
                }
                // The image is resolved by the tag's image name through the TagEmitionImageShows
                // singleton.
                TagEmitionImageShows.getInstance(this).showImage(tag.getTagImgName(),imageView);
                textView.setText(tag.getTagName());
            }
        }
    }

    private void initLayoutManagers() {
        // Each group grid lays its tags out four per row.
        life_recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        emotion_recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        work_recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        other_recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        share_recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
    }

    private void initTagAdapters() {
        lifeAdapter = new CategoryTagAdapter(this, lifeTags);
        emotionAdapter = new CategoryTagAdapter(this, emotionTags);
        workAdapter = new CategoryTagAdapter(this, workTags);
        otherAdapter = new CategoryTagAdapter(this, otherTags);
        shareAdapter = new CategoryTagAdapter(this, shareTags);

        // All five groups share the same click and long-press handlers, so a tag behaves the same
        // in every group.
        lifeAdapter.setOnItemClickListener(this::onTagClick);
        emotionAdapter.setOnItemClickListener(this::onTagClick);
        workAdapter.setOnItemClickListener(this::onTagClick);
        otherAdapter.setOnItemClickListener(this::onTagClick);
        shareAdapter.setOnItemClickListener(this::onTagClick);

        lifeAdapter.setOnItemLongClickListener(this::onTagLongClick);
        emotionAdapter.setOnItemLongClickListener(this::onTagLongClick);
        workAdapter.setOnItemLongClickListener(this::onTagLongClick);
        otherAdapter.setOnItemLongClickListener(this::onTagLongClick);
        shareAdapter.setOnItemLongClickListener(this::onTagLongClick);
    }

    private void bindAdapters() {
        life_recyclerview.setAdapter(lifeAdapter);
        // Nested scrolling is turned off so the grids scroll with the outer ScrollView instead of
        // on their own.
        life_recyclerview.setNestedScrollingEnabled(false);
        emotion_recyclerview.setAdapter(emotionAdapter);
        emotion_recyclerview.setNestedScrollingEnabled(false);
        work_recyclerview.setAdapter(workAdapter);
        work_recyclerview.setNestedScrollingEnabled(false);
        other_recyclerview.setAdapter(otherAdapter);
        other_recyclerview.setNestedScrollingEnabled(false);
        share_recyclerview.setAdapter(shareAdapter);
        share_recyclerview.setNestedScrollingEnabled(false);
    }

    @OnClick({R.id.tags_one, R.id.tags_two, R.id.tags_three, R.id.tags_four, R.id.notes_search, R.id.clear_search})
    void tagsClick(View view){
        CategoryTags tags = null;
        try{
            switch (view.getId()){
                case R.id.tags_one:
                    tags = topTags.get(0);
                    break;
                case R.id.tags_two:
                    tags = topTags.get(1);
                    break;
                case R.id.tags_three:
                    tags = topTags.get(2);
                    break;
                case R.id.tags_four:
                    tags = topTags.get(3);
                    break;
                case R.id.clear_search:
                    searchHistoryRepository.deleteByType(searchPage);
                    searchHistories.clear();
                    searchHistoryAdapter.setHistories(searchHistories);
                    break;
                case R.id.notes_search:
                    String query = searchTextView.getText().toString();
                    submitSearch(query);
                    return;
            }
            // After clear_search no tag was chosen, so this return keeps the activity open.
            if(tags == null)return;
        }catch (Exception ex){
            Timber.e(ex);
            return;
        }
        EventBus.getDefault().post(new SearchEvent(tags));
        finish();
    }

    private void initSearchHistory() {
        // History entries are shown two per row.
        search_history_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        searchHistoryAdapter = new SearchHistoryAdapter(this, searchHistories);
        searchHistoryAdapter.setOnItemClickListener(this::onHistoryClick);
        search_history_recyclerview.setAdapter(searchHistoryAdapter);
        search_history_recyclerview.setNestedScrollingEnabled(false);
        search_history_recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getMeasuredWidth() <= 0) {
                    DisplayUtils.getScreenWidth(ChooseMyTagsActivity.this);
                }
                // Each history item gets a 10 dp bottom gap, converted to pixels for the current
                // density.
                int spacing = 10;
                outRect.bottom = DisplayUtils.dip2px(ChooseMyTagsActivity.this, spacing);
            }
        });
    }

    private void initSearchView() {
        // Expanding the SearchView up front shows its text field instead of a collapsed icon.
        searchView.setIconified(false);

        searchTextView = searchView.findViewById(R.id.search_src_text);
        int textSizeSp = 14;
        searchTextView.setTextSize(textSizeSp);
        searchTextView.setTextColor(Color.parseColor("#919191"));
        searchTextView.setHintTextColor(Color.parseColor("#919191"));
        // The drop-down width is a fixed pixel value, not derived from the screen.
        searchTextView.setDropDownWidth(1080);

        searchTextView.setOnFocusChangeListener((view, hasFocus) -> {
            // Showing the drop-down on focus lists suggestions before the user types anything.
            if (hasFocus) {
                searchTextView.showDropDown();
            }
        });

        //配置搜索框
        configureSearchViewTitle();
        // Initial suggestions are all tag names; they are copied into a new ArrayList because a
        // list from Arrays.asList is fixed-size, and the clear and addAll calls in
        // updateSuggestions would fail on it.
        List<String> tagNames = tagRepository.getAllTagNames();
        suggestions = new String[tagNames.size()];
        tagNames.toArray(suggestions);
        suggestionAdapter = new ArrayAdapter<>(this, R.layout.search_list_item, R.id.search_history_text, new ArrayList<>(Arrays.asList(suggestions)));

        searchTextView.setAdapter(suggestionAdapter);
        searchTextView.setOnItemClickListener(this::onSuggestionClick);
        // A threshold of 1 starts filtering after the first typed character.
        searchTextView.setThreshold(1);
        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                submitSearch(query);
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                updateSuggestions(newText);
                return false;
            }
        });
    }

    private void configureSearchViewTitle() {
        if (searchView != null) {
            try {
                //去除搜索框下划线
                Field field;
                // Reads the SearchView's private mSearchPlate by reflection to make its underline
                // transparent; any failure is printed and the underline simply stays.
                field = searchView.getClass().getDeclaredField("mSearchPlate");//mSearchPlate为SearchView的属性名
                field.setAccessible(true);
                View plateView = (View) field.get(searchView);
                plateView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onSuggestionClick(AdapterView<?> parent, View view, int position, long id) {
        String selected = parent.getAdapter().getItem(position).toString();
        // Passing true as the submit flag fires onQueryTextSubmit, so picking a suggestion runs
        // submitSearch directly.
        searchView.setQuery(selected, true);
    }

    private void submitSearch(String query) {

        // Null or empty queries are ignored: nothing is stored, posted or closed.
        if (!TextUtils.isEmpty(query)) {
            SearchHistory searchHistory = new SearchHistory();
            searchHistory.setName(query);
            searchHistory.setType(searchPage);
            int id = searchHistoryRepository.insert(searchHistory);

            // A positive insert id means the row was stored; it is read back so the posted object
            // carries the stored fields, and it is synced through DataOperateIntentService only
            // for a logged-in user.
            if (id > 0) {
                searchHistory = searchHistoryRepository.getById(id);
                if (searchHistory != null && App.getInstance().isLoggedIn()) {
                    DataOperateIntentService.startSearchHistoryAdd(getApplicationContext(), searchHistory);
                }
            }
            // Each searchPage receives its own result type: page 0 wraps the history in
            // SearchEvent, page 1 posts the bare SearchHistory, page 2 wraps it in
            // DiarySearchEvent. For any other page nothing is posted and the activity stays open.
            if(searchPage == 0){
                EventBus.getDefault().post(new SearchEvent(searchHistory));
                finish();
            }else if(searchPage == 1){
                EventBus.getDefault().post(searchHistory);
                finish();
            }else if(searchPage == 2){
                EventBus.getDefault().post(new DiarySearchEvent(searchHistory));
                finish();
            }
        }
    }

    private void updateSuggestions(String query) {
        // History names matching the query for this searchPage are always fetched; only page 0
        // merges in matching tag names.
        List<String> fromHistory = searchHistoryRepository.getNamesLike(query,searchPage);
        //仅笔记查询时才联想出标签
        if(searchPage == 0){
            List<String> suggestionList = tagRepository.searchTagNames(query);

            // Tag matches come first and history names are appended only if not already present.
            // Example: tags [work, workout] and history [work, weekly] give [work, workout,
            // weekly].
            int size = fromHistory.size();
            for (int i = 0; i < size; i++) {
                boolean contains = false;
                String history = fromHistory.get(i);
                int count = suggestionList.size();
                for (int j = 0; j < count; j++) {
                    String suggest = suggestionList.get(j);
                    if (history.equals(suggest)) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    suggestionList.add(fromHistory.get(i));
                }
            }
            suggestions = new String[suggestionList.size()];
            suggestionList.toArray(suggestions);
            // The adapter's own list is cleared and refilled; the suggestions array is rebuilt
            // alongside but not passed to the adapter.
            suggestionAdapter.clear();
            suggestionAdapter.addAll(suggestionList);
            suggestionAdapter.notifyDataSetChanged();
        }else{
            suggestions = new String[fromHistory.size()];
            fromHistory.toArray(suggestions);
            suggestionAdapter.clear();
            suggestionAdapter.addAll(fromHistory);
            suggestionAdapter.notifyDataSetChanged();
        }

    }

    private void onHistoryClick(View view, SearchHistory searchHistory) {
        // Tapping a history entry runs it as a new search, which stores the name again and posts
        // the result for this searchPage.
        submitSearch(searchHistory.getName());
    }

    // 进行标签选择
    public void onTagClick(View view, CategoryTags tag) {
        // A grid tag is wrapped in SearchEvent, the same event type a top-tag slot posts, and the
        // screen closes.
        EventBus.getDefault().post(new SearchEvent(tag));
        finish();
    }

    public boolean onTagLongClick(View view, CategoryTags tag) {
        // Only tags with tagID above 30 can be edited. Editing needs login and an available
        // network, then opens AddNewTagActivity with the tag as a Serializable extra under request
        // code 100.
        if(tag.getTagID() > 30 ){//用户专属区
            if(!App.getInstance().isLoggedIn()){//请先登录
                ShareHelper.showLoginPrompt(this);
            }else if(!NetworkUtils.isNetworkAvailable(this)){
                ToastUtils.showShort("Wi-Fi和移动数据已断开，请先开启网络");
            }else{
                Intent intent = new Intent(this, AddNewTagActivity.class);
                intent.putExtra("tag", (Serializable) tag);
                startActivityForResult(intent,100);
            }

        }
        // The long press is always consumed, so it never falls through to the click handler, even
        // for tags that cannot be edited.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page-end call uses the same label as onResume's page-start so the two pair up in the
        // statistics.
        StatService.onPageEnd(this, "记事标签查询&添加&修改");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "记事标签查询&添加&修改");
    }
}
