/*
 * Lets the user choose a text colour and a font for a title, or for a date when opened with
 * isDiary, and passes the pair to an OnConfirmListener. newInstance puts the flag and the current
 * colour and font into the arguments. onViewCreated builds a 5-column font grid and a 6-column
 * colour grid, then highlights the entries that match those values. It falls back to "#000000" and
 * "默认" when they are empty. Grid picks arrive through the two listener callbacks, and the OK
 * button reports the current pair and closes the dialog.
 */
package com.melvoza.obvabex.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.R;

import loveq.rc.baselib.ui.BaseDialogFragment;

import app.richedit.ColorAdapter;
import app.richedit.FontAdapter;
import decoration.ColorGridSpacingDecoration;
import app.adapter.listener.ItemChildClickListener;
import app.adapter.listener.ItemLongClickListener;
import app.ui.GridSpacingItemDecoration;
import app.display.DisplayUtils;

/**
 *@desc 标题样式对话框
 */
public class TitleStyleDialogFragment extends BaseDialogFragment implements ItemChildClickListener, ItemLongClickListener {

    /**
     * 文字颜色
     */
    private final String[] colors = {
            "#000000", "#e60000", "#ff9900", "#008a00", "#0066cc", "#9933ff",
            "#888888", "#f06666", "#ffc266", "#66b966", "#66a3e0", "#c285ff"
    };
    /**
     * 字体图标
     */
    private final int[] fontIcons = {
            R.drawable.func_font_default, R.drawable.func_font_zhongyasong, R.drawable.func_font_lishu,
            R.drawable.func_font_songjianti, R.drawable.func_font_hangkai, R.drawable.func_font_jinglei,
            R.drawable.func_font_shuiyun, R.drawable.func_font_luxun, R.drawable.func_font_yingbi,
            R.drawable.func_font_miaowu, R.drawable.func_font_dakai, R.drawable.func_font_aizhaozitedi,
            R.drawable.func_font_zhensuti, R.drawable.func_font_jinbuti, R.drawable.func_font_meihaoti,
            R.drawable.func_font_fangyuanti, R.drawable.func_font_longzhuti, R.drawable.func_font_pfpingfanhututi,
            R.drawable.func_font_kuaileti, R.drawable.func_font_wenyiti
    };
    /**
     * 字体名称
     */
    private final String[] fontNames = {
            "默认", "中雅宋", "隶书", "宋体", "行楷", "静蕾", "水云", "鲁迅体", "硬笔",
            "喵呜", "大楷", "特隶", "真素体", "进步体", "美好体", "方圆体", "龙珠体",
            "糊涂体", "快乐体", "文艺体"
    };
    /**
     * Set through setConfirmListener. If it is null, OK only closes the dialog.
     */
    OnConfirmListener confirmListener;
    /**
     * Starts from the arguments and is updated by colour picks; the OK button reports it together
     * with selectedFont.
     */
    private String selectedColor;
    private String selectedFont;
    private FontAdapter fontAdapter;
    private ColorAdapter colorAdapter;
    private TextView fontLabel;
    private TextView colorLabel;

    /**
     * The adapter receives the 20 font icons. fontNames must keep the same order as fontIcons,
     * because an index in fontNames is used as the position in this adapter when preselecting.
     */
    private void initFontList(View view) {
        RecyclerView rvTitleFont = view.findViewById(R.id.rv_title_font);
        rvTitleFont.setLayoutManager(new GridLayoutManager(getContext(), 5));
        fontAdapter = new FontAdapter(requireActivity(), fontIcons, 1);
        fontAdapter.setListener(this);
        rvTitleFont.setAdapter(fontAdapter);
        int spacing = DisplayUtils.dp2px(getContext(), 15f);
        GridSpacingItemDecoration mDecoration = new GridSpacingItemDecoration(5, spacing, true);
        rvTitleFont.addItemDecoration(mDecoration);
    }

    /**
     * Twelve colours in 6 columns make two rows, with 22dp spacing.
     */
    private void initColorList(View view) {
        RecyclerView rvTitleColor = view.findViewById(R.id.rv_title_color);
        rvTitleColor.setLayoutManager(new GridLayoutManager(getContext(), 6));
        rvTitleColor.addItemDecoration(new ColorGridSpacingDecoration(DisplayUtils.dp2px(getContext(), 22f), 6));
        colorAdapter = new ColorAdapter(colors, 1);
        colorAdapter.setListener(this);
        rvTitleColor.setAdapter(colorAdapter);
    }

    /**
     * textColor must equal an entry of colors exactly, such as "#e60000", for that cell to be
     * highlighted.
     */
    public static TitleStyleDialogFragment newInstance(boolean isDiary, String textColor, String textFont) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_DIARY", isDiary);
        bundle.putString("KEY_TEXT_COLOR", textColor);
        bundle.putString("KEY_TEXT_FONT", textFont);
        TitleStyleDialogFragment fragment = new TitleStyleDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_title_style;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        colorLabel = view.findViewById(R.id.tv_text_color);
        fontLabel = view.findViewById(R.id.tv_text_font);
        // Reports the selection even if nothing changed, then closes the dialog.
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(selectedColor, selectedFont);
                }
                dismiss();
            }
        });
        // The adapters must exist before the arguments are read, because the loops below call
        // setSelectedPosition on them.
        initFontList(view);
        initColorList(view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            boolean isDiary = arguments.getBoolean("KEY_IS_DIARY");
            // Labels change only for diary use; otherwise the labels from the layout stay.
            if (isDiary) {
                colorLabel.setText("日期字体颜色");
                fontLabel.setText("日期字体");
            }
            selectedFont = arguments.getString("KEY_TEXT_FONT");
            if (TextUtils.isEmpty(selectedFont)) {
                selectedFont = "默认";
            }
            // Exact, case-sensitive match. A name not in fontNames leaves no cell highlighted, but
            // selectedFont keeps the passed value and OK returns it unchanged.
            for (int i = 0; i < fontNames.length; i++) {
                if (fontNames[i].equals(selectedFont)) {
                    fontAdapter.setSelectedPosition(i);
                    break;
                }
            }
            selectedColor = arguments.getString("KEY_TEXT_COLOR");
            if (TextUtils.isEmpty(selectedColor)) {
                selectedColor = "#000000";
            }
            // For example, "#E60000" in uppercase matches no entry, so no colour is highlighted
            // while selectedColor keeps "#E60000".
            for (int i = 0; i < colors.length; i++) {
                if (colors[i].equals(selectedColor)) {
                    colorAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position, String itemValue) {
        selectedColor = itemValue;
        colorAdapter.setSelectedPosition(position);
    }

    @Override
    public void onItemChildClick(View view, int position, String fontName, int fontIndex) {
        selectedFont = fontName;
        fontAdapter.setSelectedPosition(fontIndex);
    }

    public interface OnConfirmListener {
        void onConfirm(String colorValue, String fontName);
    }
    
}
