/*
 * Text element of the favorite editor: a framed box, placed inside the base class's bordered
 * container, that shows either a one-line read-only TextView or, in editable mode, an EditText.
 * setItem and refresh size the box from the item's width and height, stored as fractions of screen
 * width, and copy text, color and font size into both views; getFavoriteContentItem2 copies the
 * edited text back before the base class records geometry. Touches on the EditText pass through
 * onTouch, which drags while bounds are shown and, on release, treats a near-still tap as a
 * request for edit focus. setEditFocusable then enables focus when the element is selected, or
 * asks the listener to select it first. adjustTextLines, run after layout, grows the text view to
 * its wrapped line count.
 */
package com.melvoza.obvabex.module.myfavorite.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteContentItem;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.FontTextView;
import com.nineoldandroids.view.ViewHelper;

/**
 * 收藏项-文本
 */
public class FavoriteItemText extends FavoriteItemView {

    /**
     * Frame that holds both text views and is added to the base container through addContent;
     * skins change its background and itemParams sizes it.
     */
    private FrameLayout textContainer;
    private TextView textView;
    private EditText editText;
    /**
     * The same params object is passed to both the TextView and the EditText, so margin changes
     * made through it reach both views at their next layout.
     */
    private FrameLayout.LayoutParams textParams;
    private StaticLayout staticLayout;
    /**
     * Raw screen coordinates of ACTION_DOWN and ACTION_UP and their difference, which onTouch uses
     * to tell a tap from a drag.
     */
    private int downRawX, downRawY, upRawX, upRawY, moveDeltaX, moveDeltaY;
    private boolean editFocusable = false;/*编辑框是否可以获得焦点*/
    /**
     * Static, so it is shared by all instances and reassigned each time initViews runs.
     */
    private static int defaultButtonSize;
    /*item的高度与文本的高度之间的margin*/
    private int buttonMargin;
    private int extraMargin;
    /**
     * Largest movement in pixels that onTouch still counts as a tap when it decides whether to
     * grant edit focus.
     */
    private int touchSlop = 2;

    public FavoriteItemText(Context context, boolean editable) {
        super(context, editable);
    }

    public FavoriteItemText(Context context) {
        super(context);
    }

    public FavoriteItemText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteItemText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        // The base init sets scale to 1.0 before calling initViews, so here buttonMargin equals
        // the button dimension (for example 48 px gives a margin of 48).
        defaultButtonSize = getResources().getDimensionPixelOffset(R.dimen.default_item_btn_size);
        buttonMargin = (int) (defaultButtonSize / scale);
        // The container must exist before the text views are added to it, and it reads
        // buttonMargin, so the margin is computed first.
        initContainer();
        initTextView();
        initEditText();

        // Both views start GONE; only the one matching the editable mode is shown.
        if (isEditable()) {
            editText.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void initContainer() {
        textContainer = new FrameLayout(getContext());
        textContainer.setBackgroundResource(R.drawable.ic_voice_background_blue);
        // itemParams is created here but not attached; setItem and refresh apply it with
        // setLayoutParams.
        itemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = buttonMargin;
        textParams.rightMargin = buttonMargin;
        textParams.topMargin = buttonMargin;
        textParams.bottomMargin = buttonMargin;
        addContent(textContainer);
    }

    private void initTextView() {
        textView = new FontTextView(getContext());

        textView.setGravity(Gravity.TOP | Gravity.START);
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        textView.setClickable(false);
        textView.setBackgroundResource(0);
        // One line with an ellipsis until adjustTextLines sets the real line count.
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setVisibility(View.GONE);

        textContainer.addView(textView, textParams);
    }

    private void initEditText() {
        editText = new FontEditText(getContext());

        editText.setGravity(Gravity.TOP | Gravity.START);
        // Starts without focus; setEditFocusable turns focus on only after a tap.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setBackgroundResource(0);
        editText.setEms(10);
        editText.setMinLines(1);
        editText.setLines(1);
        editText.setMaxLines(1);
        editText.setHint("请输入内容！");
        editText.setPadding(0, 0, 0, 0);
        editText.setVisibility(View.GONE);
        // Per the Android API, returning false from onCreateActionMode stops the text-selection
        // action mode from starting.
        editText.setCustomSelectionActionModeCallback(new ActionModeCallback());
        // onTouch returns false, so the EditText still handles every touch after this listener has
        // seen it.
        editText.setOnTouchListener(this);

        textContainer.addView(editText, textParams);
    }

    /**
     * Needs a non-null layout, so call it only after textView has been laid out. The StaticLayout
     * is built anew on every call, for the text and layout given.
     */
    private int countLines(CharSequence text, Layout layout) {
        // Rebuilds the text with the paint, width, alignment and spacing of the current layout, so
        // the count reflects full wrapping rather than the one-line limit.
        staticLayout = new StaticLayout(text, layout.getPaint(), layout.getWidth(), layout.getAlignment(), layout.getSpacingMultiplier(), layout.getSpacingAdd(), false);
        String.format("LineCount:%s", staticLayout.getLineCount());
        return staticLayout.getLineCount();
    }

    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }

    public static void hideKeyboard(EditText edittext, Context context) {
        ((InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }

    public boolean isEditFocusable() {
        return editFocusable;
    }

    @Override
    public FavoriteContentItem getFavoriteContentItem2() {
        // Copies the edited text into the item before the base class records size and position and
        // returns it.
        this.item.text = this.editText.getText().toString();
        return super.getFavoriteContentItem2();
    }

    @Override
    public void refresh() {
        super.refresh();
        setText(this.item.text);
        // Resets to one line and a fixed height, undoing adjustTextLines; for example item.height
        // 0.1 on a 1080 px screen gives 108 px.
        textView.setLines(1);

        this.itemParams.height = (int) (this.item.height * screenWidth);
        textParams.bottomMargin = buttonMargin;
        textView.setLayoutParams(textParams);
        textContainer.setLayoutParams(itemParams);
    }

    @Override
    public void adjustTextLines() {
        super.adjustTextLines();
        // textView must already be laid out, since getLayout is null before that.
        int lineCount = countLines(textView.getText(), textView.getLayout());
        textView.setLines(lineCount);

        // WRAP_CONTENT lets the box grow with the new line count.
        itemParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        textParams.bottomMargin = buttonMargin + extraMargin;
        textView.setLayoutParams(textParams);
        textContainer.setLayoutParams(itemParams);
    }

    @Override
    public int getParamsHeight() {
        return super.getParamsHeight();
    }

    @Override
    public void setItem(FavoriteContentItem item) {
        // Size is applied only when both fractions are positive; for example width 0.5 on a 1080
        // px screen gives 540 px.
        if (item.width > 0 && item.height > 0) {
            RelativeLayout.LayoutParams params = this.itemParams;

            float width = item.width;
            float height = item.height;
            params.width = (int) (width * screenWidth);
            params.height = (int) (height * screenWidth);

            textContainer.setLayoutParams(params);
        }
        // The base setItem stores the item and applies scale, position, rotation and handle sizes.
        super.setItem(item);
        setText(item.text);
        setTextColor(item.color);
        textView.setTextSize(item.fontSize);
        editText.setTextSize(item.fontSize);
        editText.setSelection(0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Ignores the touch when the bounds are hidden and no listener is set.
        if (getBoundVisibility() == View.GONE && listener == null) {
            return false;
        }
        ViewParent parent = getParent();
        if (parent != null) {
            // While the bounds are shown, the parent must not intercept, so the drag stays with
            // this view.
            parent.requestDisallowInterceptTouchEvent(boundsVisible);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offset from the view's position to the finger, which dragTo subtracts so the
                // grabbed point stays under the finger.
                touchOffsetX = (int) (event.getRawX() - ViewHelper.getX(this));
                touchOffsetY = (int) (event.getRawY() - ViewHelper.getY(this));
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (boundsVisible) {
                    dragTo(event.getRawX(), event.getRawY());
                }
                float rawX = event.getRawX();
                float rawY = event.getRawY();

                break;
            case MotionEvent.ACTION_UP:
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                moveDeltaX = upRawX - downRawX;
                moveDeltaY = upRawY - downRawY;
                // For a rightward move of at most touchSlop, focus needs the vertical move within
                // ±touchSlop; a horizontal move between -touchSlop and 0 grants focus without a
                // vertical check; any larger horizontal move clears it. Examples: (1,-1) grants,
                // (1,5) clears, (0,50) grants, (10,0) clears.
                if (moveDeltaX > 0 && moveDeltaX <= touchSlop) {//向右滑动
                    if (moveDeltaY >= 0 && moveDeltaY <= touchSlop) {
                        setEditFocusable(true);
                    } else if (moveDeltaY <= 0 && moveDeltaY >= -touchSlop) {
                        setEditFocusable(true);
                    } else {
                        setEditFocusable(false);
                    }
                } else if (moveDeltaX <= 0 && moveDeltaX >= -touchSlop) {
                    setEditFocusable(true);
                } else {
                    setEditFocusable(false);
                }
                break;
        }

        // Returns false so the EditText keeps handling the touch itself.
        return false;
    }

    @Override
    public void setBoundVisibility(int visibility) {
        super.setBoundVisibility(visibility);
        // Hiding the bounds also withdraws edit focus, so the EditText stops taking input once the
        // element is unselected.
        if (visibility == View.GONE) {
            if (isEditFocusable()) {
                setEditFocusable(false);
            }
        }
    }

    public void setEditFocusable(boolean editFocusable) {
        this.editFocusable = editFocusable;
        // When the element's bounds are visible, focusability is set directly; otherwise a focus
        // request only asks the listener to select this element, which needs a non-null listener,
        // and clearing focus also hides the keyboard.
        if (getBoundVisibility() == View.VISIBLE) {
            editText.setFocusable(editFocusable);
            editText.setFocusableInTouchMode(editFocusable);
        } else {
            if (editFocusable) {
                listener.onElementSelected(this);
            } else {
                editText.setFocusable(editFocusable);
                editText.setFocusableInTouchMode(editFocusable);
                hideKeyboard(editText, getContext());
            }
        }
    }

    @Override
    public void setSkin(String skinName) {
        super.setSkin(skinName);
        if (!TextUtils.isEmpty(skinName)) {
            // Looks up a drawable named after the skin; getIdentifier returns 0 when none exists,
            // and the blue background is used instead.
            int voiceBgRes = getResources().getIdentifier(String.format("ic_voice_background_%s", skinName), "drawable", getContext().getPackageName());
            if (voiceBgRes > 0) {
                textContainer.setBackgroundResource(voiceBgRes);
            } else {
                textContainer.setBackgroundResource(R.drawable.ic_voice_background_blue);
            }
        } else {
            textContainer.setBackgroundResource(R.drawable.ic_voice_background_blue);
        }
    }

    public void setText(CharSequence text) {
        // Null or empty text is ignored, so the previous text stays.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            textView.setText(text);
        }
    }

    /**
     * Text and hint share the color in both views.
     */
    public void setTextColor(int color) {
        editText.setTextColor(color);
        editText.setHintTextColor(color);
        textView.setTextColor(color);
        textView.setHintTextColor(color);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void setTextColor(String colorStr) {
        editText.setTextColor(Color.parseColor(colorStr));
        editText.setHintTextColor(Color.parseColor(colorStr));
        textView.setTextColor(Color.parseColor(colorStr));
        textView.setHintTextColor(Color.parseColor(colorStr));
    }

}
