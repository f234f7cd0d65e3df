/*
 * Lets the user draw on a TuyaView, pick a pen color and stroke width from a popup palette, and
 * hands the drawing back as a JPEG when the screen is left. onCreate wires the five toolbar
 * buttons and builds the palette before it fixes the output file name and path. Pen color and
 * width live in static fields of TuyaView, which this screen's handlers write. onClick serves both
 * the toolbar and the twelve palette buttons. The save button and the back key both end in
 * onBackPressed, which writes the drawing cache to savePath and returns fileName to the caller.
 */
package com.melvoza.obvabex.module.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.PopupUtils;
import com.melvoza.obvabex.utils.ui.ViewUtils;
import com.melvoza.obvabex.view.TuyaView;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦图片页面
 */
public class GraffitiActivity extends AppCompatActivity  implements View.OnClickListener{

    private TuyaView tuyaView;
    private ImageView undoButton;// 画笔撤销按钮
    private ImageView redoButton;// 画笔恢复按钮
    private ImageView colorButton;// 画笔颜色选择按钮
    private ImageView saveButton;// 图形保存按钮
    private ImageView clearButton;// 清除所有内容按钮

    /**
     * Assigned only when the color button is clicked; the palette and seek-bar handlers dismiss
     * it, so they rely on the popup having been shown first.
     */
    private PopupWindow colorPopup;
    /**
     * Inflated once in initColorPicker and shown again by each color-button click, so the seek bar
     * keeps its position between openings.
     */
    private View colorsView;
    /**
     * Filled in palette order by initColorPicker; onClick searches it by button id to find which
     * color was tapped.
     */
    private List<ColorItem> colorItems = new ArrayList<>();
    /**
     * Pairs a palette button with its color, kept as the decimal string of an Android int color
     * and turned back into an int with Integer.parseInt wherever it is used.
     */
    private class ColorItem {
        private String color;
        private int buttonId;
        private ImageButton button;
        public ImageButton getButton() {return button;}
        public String getColor2() { return color; }
        public int getButtonId() { return buttonId; }
        public void setButton(ImageButton button) { this.button = button; }
        public void setColor(String color) {this.color = color;}
        public void setButtonId(int buttonId) { this.buttonId = buttonId; }
    }
    /**
     * Used only as scratch while the palette list is built; afterwards it refers to the last
     * palette entry.
     */
    private ColorItem currentColorItem;

    private SeekBar strokeSeekBar;
    /**
     * Both are set once in onCreate, so every save during one visit to this screen targets the
     * same file.
     */
    private String savePath, fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graffiti);

        // 涂鸦控件
        tuyaView = (TuyaView) findViewById(R.id.tuyaView);
        // The drawing cache must be on so that getDrawingCache() in onBackPressed returns a bitmap
        // of what is on screen.
        tuyaView.setDrawingCacheEnabled(true);

        // 点击控价
        undoButton = (ImageView) ViewUtils.findView(this, R.id.btnUndo);
        redoButton = (ImageView) ViewUtils.findView(this, R.id.btnRedo);
        colorButton = (ImageView) ViewUtils.findView(this, R.id.btnColor);
        saveButton = (ImageView) ViewUtils.findView(this, R.id.btnSave);
        clearButton = (ImageView) ViewUtils.findView(this, R.id.btnClear);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // 涂鸦颜色
        initColorPicker();

        // 设置保存文件名称、保存的路径、
        fileName = FileUtils.generateFileName(".jpg");
        // Only fileName goes back to the caller, so the caller has to resolve it against the same
        // resource directory to find the image.
        savePath = FileUtils.getResourceDir() + File.separator + fileName;

        // 设置涂鸦的颜色和大小
        TuyaView.defaultColor = Color.parseColor("#fe0000");
        // These static fields are reset on each new screen, so a color or width left by an earlier
        // visit does not carry over.
        TuyaView.strokeWidth = 15;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The file is saved and RESULT_OK returned only when there is something to undo and the
        // file was written. Otherwise the caller gets the default canceled result.
        if (tuyaView.canUndo() && saveBitmap(savePath, tuyaView.getDrawingCache())){
            Intent intent = new Intent();
            intent.putExtra("fileName", fileName);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /*
            点击事件
    */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUndo:// 撤销
                tuyaView.redo();
                break;
            case R.id.btnRedo:// 恢复
                tuyaView.undo();
                break;
            case R.id.btnColor:// 颜色选择
                // Keeps the returned window so the palette buttons and the seek bar can close it
                // after a choice.
                colorPopup = PopupUtils.showPopup(null, colorsView,
                        v, -2, -2, 0, 450, true);
                break;
            case R.id.btnSave: // 保存
                // Saving reuses the back path, so it also closes the screen; with nothing to undo,
                // the screen closes without writing a file.
                onBackPressed();
                break;
            case R.id.btnClear: //清除
                new MaterialDialog.Builder(this)
                        .title("清除内容").content("是否清除全部内容")
                        .negativeText("取消").onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).positiveText("清除").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The canvas is cleared only on the positive button; the negative one just
                        // dismisses the dialog.
                        tuyaView.clear();
                    }
                }).backgroundColorRes(R.color.white)
                        .titleColorRes(R.color.content_color)
                        .contentColorRes(R.color.content_color)
                        .positiveColorRes(R.color.repetition_bg)
                        .negativeColorRes(R.color.repetition_bg)
                        .show();
                break;
            default:
                break;
        }

        // 颜色选择
        int index = -1;
        for (int i = 0; i < colorItems.size(); i++) {
            int buttonId = colorItems.get(i).getButtonId();
            if (v.getId() == buttonId) {
                index = i;
            }
        }

        if (index != -1) {
            // The string came from "" + getColor(...), so parseInt rebuilds the same int; an
            // opaque color is negative as an int, and its leading minus sign is accepted by
            // parseInt.
            TuyaView.defaultColor = Integer.parseInt(colorItems.get(index).getColor2());
            colorPopup.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end are reported under the same label in onResume and onPause, which pairs
        // each visible period of this page in the statistics.
        StatService.onPageStart(this, "涂鸦");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "涂鸦");
    }

    /*
        创建颜色选择器
     */
    private void initColorPicker() {
        // Inflated without a parent because it is shown inside a popup rather than attached to the
        // activity's layout.
        colorsView = LayoutInflater.from(this).inflate(R.layout.tuya_colorslayout, null);

        // 设置画笔宽度回调
        strokeSeekBar = (SeekBar) colorsView.findViewById(R.id.seekBarSrokeWidth);
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The width changes only when the finger lifts, not on each progress step, and the
                // raw progress becomes the width, so the seek bar's range sets the allowed widths.
                TuyaView.strokeWidth = seekBar.getProgress();
                colorPopup.dismiss();
            }
        });

        // 颜色选择
        currentColorItem = new ColorItem();
        // Each entry takes a color from resources as a string, a palette button id and the
        // matching button found inside colorsView; the same three steps repeat for all twelve
        // colors.
        currentColorItem.setColor("" + getResources().getColor(R.color.tuyaColor1));
        currentColorItem.setButtonId(R.id.ImageButton01);
        currentColorItem.setButton((ImageButton) ViewUtils.findChildView(colorsView, currentColorItem.getButtonId()));
        colorItems.add(currentColorItem);

        currentColorItem = new ColorItem();
        currentColorItem.setColor("" + getResources().getColor(R.color.tuyaColor2));
        currentColorItem.setButtonId(R.id.ImageButton02);
        currentColorItem.setButton((ImageButton) ViewUtils.findChildView(colorsView, currentColorItem.getButtonId()));
        colorItems.add(currentColorItem);

        currentColorItem = new ColorItem();
        currentColorItem.setColor("" + getResources().getColor(R.color.tuyaColor3));
        currentColorItem.setButtonId(R.id.ImageButton03);
        currentColorItem.setButton((ImageButton) ViewUtils.findChildView(colorsView, currentColorItem.getButtonId()));
        colorItems.add(currentColorItem);

        currentColorItem = new ColorItem();
        currentColorItem.setColor("" + getResources().getColor(R.color.tuyaColor4));
        currentColorItem.setButtonId(R.id.ImageButton04);
        currentColorItem.setButton((ImageButton) ViewUtils.findChildView(colorsView, currentColorItem.getButtonId()));
        colorItems.add(currentColorItem);

        currentColorItem = new ColorItem();
        currentColorItem.setColor("" + getResources().getColor(R.color.tuyaColor5));
        currentColorItem.setButtonId(R.id.ImageButton05);
        currentColorItem.setButton((ImageButton) ViewUtils.findChildView(colorsView, currentColorItem.getButtonId()));
        colorItems.add(currentColorItem);

        currentColorItem = new ColorItem();
        currentColorItem.setColor("" + getResources().getColor(R.color.tuyaColor6));
        currentColorItem.setButtonId(R.id.ImageButton06);
        currentColorItem.setButton((ImageButton) ViewUtils.findChildView(colorsView, currentColorItem.getButtonId()));
        colorItems.add(currentColorItem);

        currentColorItem = new ColorItem();
        currentColorItem.setColor("" + getResources().getColor(R.color.tuyaColor7));
        currentColorItem.setButtonId(R.id.ImageButton07);
        currentColorItem.setButton((ImageButton) ViewUtils.findChildView(colorsView, currentColorItem.getButtonId()));
        colorItems.add(currentColorItem);

        currentColorItem = new ColorItem();
        currentColorItem.setColor("" + getResources().getColor(R.color.tuyaColor8));
        currentColorItem.setButtonId(R.id.ImageButton08);
        currentColorItem.setButton((ImageButton) ViewUtils.findChildView(colorsView, currentColorItem.getButtonId()));
        colorItems.add(currentColorItem);

        currentColorItem = new ColorItem();
        currentColorItem.setColor("" + getResources().getColor(R.color.tuyaColor9));
        currentColorItem.setButtonId(R.id.ImageButton09);
        currentColorItem.setButton((ImageButton) ViewUtils.findChildView(colorsView, currentColorItem.getButtonId()));
        colorItems.add(currentColorItem);

        currentColorItem = new ColorItem();
        currentColorItem.setColor("" + getResources().getColor(R.color.tuyaColor10));
        currentColorItem.setButtonId(R.id.ImageButton10);
        currentColorItem.setButton((ImageButton) ViewUtils.findChildView(colorsView, currentColorItem.getButtonId()));
        colorItems.add(currentColorItem);

        currentColorItem = new ColorItem();
        currentColorItem.setColor("" + getResources().getColor(R.color.tuyaColor11));
        currentColorItem.setButtonId(R.id.ImageButton11);
        currentColorItem.setButton((ImageButton) ViewUtils.findChildView(colorsView, currentColorItem.getButtonId()));
        colorItems.add(currentColorItem);

        currentColorItem = new ColorItem();
        currentColorItem.setColor("" + getResources().getColor(R.color.tuyaColor12));
        currentColorItem.setButtonId(R.id.ImageButton12);
        currentColorItem.setButton((ImageButton) ViewUtils.findChildView(colorsView, currentColorItem.getButtonId()));
        colorItems.add(currentColorItem);

        // Every palette button gets this activity as click listener, so palette taps arrive in
        // onClick, and its background is painted with the color it selects.
        for (int i = 0; i < colorItems.size(); i++) {
            colorItems.get(i).getButton().setOnClickListener(this);
            colorItems.get(i).getButton().setBackgroundColor(Integer.parseInt(colorItems.get(i).getColor2()));
            colorItems.get(i).getButton().setPadding(5, 5, 5, 5);
        }
    }


    /*
            保存图片
     */
    public boolean saveBitmap(String path, Bitmap bitmap) {
        try {
            // A missing or unwritable directory raises FileNotFoundException here, and the method
            // returns false.
            FileOutputStream fos = new FileOutputStream(new File(path));
            // JPEG at quality 100; the compress result is returned, so a failed encode also yields
            // false. An IOException from flush or close still returns false even if compress
            // succeeded.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return saved;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
