/*
 * Builds a skin-picker panel in code: a background-transparency slider row on top, then one
 * horizontal list of saved diary skins and three horizontal lists of letter-asset headers.
 * onCreateView creates every view, then onViewCreated fills the slider from preferences and
 * attaches the adapters, so the host's setters must be called before the view is created. Item
 * clicks in every list go to the host's itemClickListener, and slider moves go to alphaListener. A
 * long press on a saved skin opens a delete popup; a confirmed delete updates the database, the
 * list, the host callback, a background service and EventBus.
 */
package com.melvoza.obvabex.module.diary.ui.version2.edit.skinpanel;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.AppEvent;
import com.melvoza.obvabex.BaseFragment;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.database.model.Diary_Skins;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.widget.FontTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;

import dao.DiarySkinsDao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import letter.LetterSkinGroups;

import org.greenrobot.eventbus.EventBus;

import app.prefs.PrefsHelper;

import rx.functions.Action1;

import app.display.DisplayUtils;

/**
 * Acts as the long-click listener for the saved-skin list only; the section lists get no
 * long-click handler.
 */
public class DiarySkinPanelFragment extends BaseFragment implements BaseQuickAdapter.OnItemLongClickListener {

    private LinearLayout rootLayout;
    private LinearLayout alphaRow;
    private AppCompatSeekBar alphaSeekBar;
    private FontTextView alphaValueText;
    /**
     * Holds the saved skins from DiarySkinsDao, with a fixed entry at position 0.
     */
    private RecyclerView skinRecycler;
    /**
     * Shows the headers of LetterSkinGroups group 0; sectionRecycler2 and sectionRecycler3 show
     * groups 1 and 2.
     */
    private RecyclerView sectionRecycler1;
    private RecyclerView sectionRecycler2;
    private RecyclerView sectionRecycler3;
    /**
     * Must be set before any item is clicked, because both click handlers call it without a null
     * check.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener;
    /**
     * Optional; the slider listener checks it for null and receives a fraction from 0.00 to 1.00.
     */
    private AlphaListener alphaListener;
    /**
     * Read only once, in initAlphaSeekBar during onViewCreated, so it must be set before the view
     * is created.
     */
    private boolean alphaVisible;
    /**
     * Must be set before a delete succeeds, because removeSkin calls it without a null check.
     */
    private Action1<Diary_Skins> skinRemovedCallback;

    public interface AlphaListener {
        void onAlphaChanged(float value);
    }

    public void setItemClickListener(BaseQuickAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAlphaListener(AlphaListener alphaListener) {
        this.alphaListener = alphaListener;
    }

    public void setAlphaVisible(boolean alphaVisible) {
        this.alphaVisible = alphaVisible;
    }

    public void setSkinRemovedCallback(Action1<Diary_Skins> skinRemovedCallback) {
        this.skinRemovedCallback = skinRemovedCallback;
    }

    /**
     * Called from onViewCreated, after onCreateView has created alphaSeekBar, alphaValueText and
     * alphaRow.
     */
    private void initAlphaSeekBar() {
        if (alphaVisible) {
            // The stored alpha is kept per user by appending the user id to the key, and it
            // defaults to 0.25 when missing.
            BigDecimal bigDecimal = BigDecimal.valueOf(
                  PrefsHelper.getFloat("diary_skin_alpha" + App.getInstance().getUserId(), .25f));
            // Rounds the stored fraction to two places, then converts it to a percentage. For
            // example, 0.254 becomes 0.25 and then progress 25, shown as "25%".
            int progress = bigDecimal.setScale(2, RoundingMode.HALF_UP)
                  .multiply(new BigDecimal(100))
                  .intValue();
            alphaSeekBar.setProgress(progress);
            alphaValueText.setText(String.format("%s%%", progress));
        }
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alphaValueText.setText(String.format("%s%%", progress));
                if (alphaListener != null) {
                    // Converts progress back to a two-place fraction. For example, progress 37
                    // times 0.01 gives 0.37f.
                    alphaListener.onAlphaChanged(
                          new BigDecimal(progress).multiply(BigDecimal.valueOf(0.01))
                                .setScale(2, RoundingMode.HALF_UP)
                                .floatValue());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                new StringBuilder().append("onStopTrackingTouch() called with: seekBar Progress = [").append(
                      seekBar.getProgress()).append("]");
            }
        });
        // When the flag is off, the row starts hidden, but clicking a saved skin can still show it
        // later.
        alphaRow.setVisibility(alphaVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Dismisses the popup first, so it closes even when the delete affects no rows.
     */
    private void removeSkin(final PopupWindow popupWindow, final Diary_Skins skins,
          BaseQuickAdapter adapter, int position, View v) {
        popupWindow.dismiss();
        // Deletes by both local id and server id; the returned row count decides whether anything
        // else happens.
        int row = DiarySkinsDao.delete(skins.getId(), skins.getServerId());
        // The adapter, the host callback, the sync service and the event bus are updated only
        // after the database delete succeeds, so the list does not drop a skin that is still
        // stored.
        if (row > 0) {
            adapter.remove(position);
            skinRemovedCallback.call(skins);
            DataOperateIntentService.startDiarySkinsDelete(getContext(), skins);
            EventBus.getDefault().post(new AppEvent(1));
        }
    }

    /**
     * Runs once from onViewCreated and finishes by building the saved-skin list, so all four lists
     * are filled in one pass.
     */
    public void initSectionAdapters() {
        for (int i = 0; i < LetterSkinGroups.getGroups().size(); i++) {
            SparseArrayCompat<String> group = LetterSkinGroups.getGroups().get(i);
            List<SectionEntity<Diary_Skins>> list = new ArrayList<>();
            for (int j = 0; j < group.size(); j++) {
                // Each group entry becomes a header-only entity whose text is "key##value";
                // convertHead later splits on "##" and uses the value as the asset file name.
                list.add(new SectionEntity<Diary_Skins>(true, "" + group.keyAt(j) + "##" + group.valueAt(j)) {
                });
            }

            BaseQuickAdapter<SectionEntity<Diary_Skins>, YjBaseViewHolder> adapter = new DiarySkinAdapter(list);
            // Only group indices 0, 1 and 2 have a recycler to attach to.
            if (i == 0) {
                sectionRecycler1.setAdapter(adapter);
                sectionRecycler1.scrollToPosition(sectionRecycler1.getAdapter().getItemCount() - 1);
            } else if (i == 1) {
                sectionRecycler2.setAdapter(adapter);
                sectionRecycler2.scrollToPosition(sectionRecycler2.getAdapter().getItemCount() - 1);
            } else if (i == 2) {
                sectionRecycler3.setAdapter(adapter);
                sectionRecycler3.scrollToPosition(sectionRecycler3.getAdapter().getItemCount() - 1);
            }
            // Choosing a letter background hides the transparency row, because the slider applies
            // only to saved skins.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    alphaRow.setVisibility(View.GONE);
                    itemClickListener.onItemClick(adapter, view, position);
                }
            });
        }
        initSkinList();
    }

    /**
     * Every entry is wrapped as a non-header SectionEntity so that the same DiarySkinAdapter can
     * show it. If loading throws, the exception is swallowed and skinRecycler keeps any adapter it
     * already had.
     */
    public void initSkinList() {
        try {
            List<Diary_Skins> list = DiarySkinsDao.findAll();
            // Inserts an entry built with Diary_Skins(true) at index 0, so saved skins start at
            // position 1; convert and onItemLongClick tell this entry apart by its tempFlag.
            list.add(0, new Diary_Skins(true));

            List<SectionEntity<Diary_Skins>> sectionEntityList = new ArrayList<>();
            for (Diary_Skins skin : list) {
                sectionEntityList.add(new SectionEntity<Diary_Skins>(skin) {
                });
            }
            BaseQuickAdapter<SectionEntity<Diary_Skins>, YjBaseViewHolder> adapter = new DiarySkinAdapter(
                  sectionEntityList);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Position 0 is the fixed entry, so only a saved skin reveals the transparency
                    // row.
                    if (position > 0) {
                        alphaRow.setVisibility(View.VISIBLE);
                    }
                    itemClickListener.onItemClick(adapter, view, position);
                }
            });
            // Long-press delete is offered only in this list; onItemLongClick also skips the fixed
            // entry at position 0.
            adapter.setOnItemLongClickListener(this);
            skinRecycler.setAdapter(adapter);
            skinRecycler.scrollToPosition(skinRecycler.getAdapter().getItemCount() - 1);
        } catch (Exception e) {
        }

    }

    /**
     * The whole panel is built in code. The numbers -1 and -2 in the layout params are
     * MATCH_PARENT and WRAP_CONTENT.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        rootLayout.setClickable(true);
        int padding = DisplayUtils.dpToPx(getContext(), 2);
        rootLayout.setPadding(padding, padding, padding, padding);
        // 透明度调节
        alphaRow = new LinearLayout(getContext());
        alphaRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));
        alphaRow.setOrientation(LinearLayout.HORIZONTAL);
        alphaRow.setGravity(Gravity.CENTER_VERTICAL);
        alphaRow.setMinimumHeight(DisplayUtils.dpToPx(getContext(), 70));
        alphaRow.setPadding(DisplayUtils.dpToPx(getContext(), 15), 0, DisplayUtils.dpToPx(getContext(), 15), 0);
        TextView alphaTextView = new FontTextView(getContext());
        alphaTextView.setText("背景透明度");
        alphaTextView.setTextSize(12);
        alphaTextView.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        alphaTextView.setTypeface(Typeface.DEFAULT_BOLD);
        alphaSeekBar = new AppCompatSeekBar(getContext());
        // This is the starting value before preferences load; initAlphaSeekBar overrides it only
        // when alphaVisible is set.
        alphaSeekBar.setProgress(25);
        alphaSeekBar.setMax(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // SeekBar.setMin exists only from API 26, so older devices let the slider go down to
            // 0.
            alphaSeekBar.setMin(10);
        }
        alphaSeekBar.setBackgroundColor(Color.TRANSPARENT);
        alphaValueText = new FontTextView(getContext());
        alphaValueText.setTextSize(12);
        alphaValueText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        alphaValueText.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams seekBarLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        seekBarLayoutParams.weight = 1;
        seekBarLayoutParams.setMarginStart(DisplayUtils.dpToPx(getContext(), 10));
        seekBarLayoutParams.setMarginEnd(DisplayUtils.dpToPx(getContext(), 10));
        alphaRow.addView(alphaTextView, new LinearLayout.LayoutParams(-2, -2));
        alphaRow.addView(alphaSeekBar, seekBarLayoutParams);
        alphaRow.addView(alphaValueText,
              new LinearLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 35), -2));
        // recyclerView
        skinRecycler = new RecyclerView(getContext());
        skinRecycler.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        skinRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        sectionRecycler1 = new RecyclerView(getContext());
        sectionRecycler1.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        // The section lists lay out in reverse, unlike skinRecycler, which uses a normal
        // left-to-right order.
        sectionRecycler1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        sectionRecycler2 = new RecyclerView(getContext());
        sectionRecycler2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        sectionRecycler2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        sectionRecycler3 = new RecyclerView(getContext());
        sectionRecycler3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        sectionRecycler3.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        // The explicit indices fix the vertical order: slider row, saved skins, then the three
        // letter groups.
        rootLayout.addView(alphaRow, 0);
        rootLayout.addView(skinRecycler, 1);
        rootLayout.addView(sectionRecycler1, 2);
        rootLayout.addView(sectionRecycler2, 3);
        rootLayout.addView(sectionRecycler3, 4);

        return rootLayout;
    }

    /**
     * Returns false for headers, for the fixed entry and for any other adapter, so the long press
     * is not consumed. Otherwise it shows the delete menu and returns true.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        Diary_Skins skin = null;
        if (adapter instanceof DiarySkinAdapter) {
            SectionEntity<Diary_Skins> entity = (SectionEntity<Diary_Skins>) adapter.getItem(position);
            // An entity built from a header string has no skin object, so isHeader is checked
            // before t is read.
            if (entity != null && !entity.isHeader && !entity.t.tempFlag) {
                skin = entity.t;
            }
        }
        if (skin == null) {
            return false;
        }
        final Diary_Skins selectedSkin = skin;
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_delete_skin_menu, null, false);
        PopupWindow popupWindow = new PopupWindow(inflate);
        popupWindow.setTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击弹出框之外则关闭点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 点击空白处，弹出框消失，需要先设置setOutsideTouchable(true)和setFocusable(true)才行
        // 设置背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Measures the popup content before it is shown.
        inflate.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.EXACTLY),
              View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.EXACTLY));
        // 显示
        popupWindow.showAsDropDown(view, 15, -view.getHeight());

        // The position is captured when the long press happens and is reused when the menu is
        // clicked to remove that row from the adapter.
        inflate.setOnClickListener((v) -> removeSkin(popupWindow, selectedSkin, adapter, position, v));
        return true;
    }

    /**
     * The order matters: initAlphaSeekBar reads alphaVisible and preferences, then
     * initSectionAdapters attaches all four adapters.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAlphaSeekBar();
        initSectionAdapters();
    }

    /**
     * Used for both the header-only letter lists and the skin-only saved list, so each entity uses
     * either convert or convertHead, never both.
     */
    public static class DiarySkinAdapter extends BaseSectionQuickAdapter<SectionEntity<Diary_Skins>, YjBaseViewHolder> {

        public DiarySkinAdapter(List<SectionEntity<Diary_Skins>> data) {
            // Items and headers use the same layout, so both bind into the diary_skin image view.
            super(R.layout.diary_edit_skin_item, R.layout.diary_edit_skin_item, data);
        }

        @Override
        protected void convert(YjBaseViewHolder helper, SectionEntity<Diary_Skins> item) {
            // The fixed entry shows a static custom-background icon instead of loading an image.
            if (item.t.tempFlag) {
                helper.setImageResource(R.id.diary_skin, R.drawable.ic_custom_diary_bg);
            } else {
                helper.setImage(R.id.diary_skin, item.t.getClientName(), item.t.getServerName());
            }
        }

        @Override
        protected void convertHead(YjBaseViewHolder helper, SectionEntity<Diary_Skins> item) {
            String src = "file:///android_asset/Letter/" + item.header.split("##")[1];
            GlideKt.withContext(mContext).load(src).into(((ImageView) helper.getView(R.id.diary_skin)));
        }
    }
}
