/*
 * Builds a numeric code-entry row in which a transparent, full-size CodeEditText lies over a
 * horizontal strip of non-focusable CodeTextView boxes, so every key press lands in the edit text.
 * CodeTextWatcher moves each typed character into the first empty box through setText and then
 * empties the edit text again, while the key listener turns a delete key press into deleteLastChar
 * on the last filled box. The box after the last filled one carries the focus drawable and the
 * rest carry the normal one. Password mode hides the digit and draws a dot instead, and the
 * listener gets the joined code once every box is filled.
 */
package com.melvoza.obvabex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;

/**
 * The boxes hold the entered code; the edit text only buffers input until the watcher drains it.
 */
public class CustomVerificationCodeView extends RelativeLayout {

    private LinearLayout container;
    private CodeTextView[] textViews;
    private CodeEditText editText;
    /**
     * One watcher instance is kept so that setEtNumber can remove it before setupViews adds it
     * again.
     */
    private CodeTextWatcher textWatcher = new CodeTextWatcher();

    private int etNumber;
    private int itemSize;
    private float textSize;
    private int textColor;
    private Drawable dividerDrawable;
    private Drawable focusDrawable;
    private Drawable normalDrawable;

    private OnInputCompleteListener inputCompleteListener;
    private InputMethodManager im;
    private boolean pwdMode;
    private float pwdDotSize;

    public CustomVerificationCodeView(Context context) {
        this(context, null);
    }

    public CustomVerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        // 创建输入框容器
        container = new LinearLayout(context);
        // Dividers go only between boxes, using the divider drawable set in initTextViews.
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The -1 here is RelativeLayout's TRUE value, so the row is centred in this view.
        containerParams.addRule(CENTER_IN_PARENT, -1);
        container.setLayoutParams(containerParams);
        // 创建输入框
        editText = new CodeEditText(context);
        // The edit text is added after the container and fills the whole view, so it is drawn on
        // top and receives touches meant for the boxes.
        editText.setBackgroundResource(R.color.transparent);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        LayoutParams editParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(editParams);

        addView(container);
        addView(editText);

        // Attributes are read by index into the styleable array, and each has a fallback: 1 box,
        // 42 px boxes, 16sp text converted to px, black text, not password mode, dot size 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomVerificationCodeView, defStyleAttr, 0);
        etNumber = typedArray.getInteger(3, 1);
        itemSize = typedArray.getDimensionPixelSize(8, 42);
        dividerDrawable = typedArray.getDrawable(2);
        textSize = typedArray.getDimensionPixelSize(7, (int) spToPx(16, context));
        textColor = typedArray.getColor(6, Color.BLACK);
        focusDrawable = typedArray.getDrawable(0);
        normalDrawable = typedArray.getDrawable(1);
        pwdMode = typedArray.getBoolean(4, false);
        pwdDotSize = typedArray.getDimensionPixelSize(5, 0);
        typedArray.recycle();

        // Any drawable not given in XML falls back to a bundled shape, so the views built
        // afterwards never get a null background.
        if (dividerDrawable == null)
            dividerDrawable = context.getResources().getDrawable(R.drawable.shape_divider_identifying);
        if (focusDrawable == null)
            focusDrawable = context.getResources().getDrawable(R.drawable.shape_icv_et_bg_focus);
        if (normalDrawable == null)
            normalDrawable = context.getResources().getDrawable(R.drawable.shape_icv_et_bg_normal);

        // setupViews must run last because it uses the sizes, colours and drawables read above.
        setupViews();

    }

    /**
     * 将dp转换为px
     */
    public float toPx(float dpValue, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 将sp转换为px
     */
    public float spToPx(float spValue, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 添加所有TextViews
     */
    private void addTextViews(TextView[] textViews) {
        for (TextView textView : textViews) {

            container.addView(textView);
        }
    }

    /**
     * 初始化TextViews
     */
    private void initTextViews(Context context, int number, int itemSize, Drawable dividerDrawable,
                               float textSize, int textColor) {
        // 初始化隐藏输入框光标
        editText.setCursorVisible(false);
        // 初始化输入框只能输入的字符数量
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        // 初始化分割线的样式
        if (dividerDrawable != null) {
            // A drawable needs bounds before it can draw, so it is sized to its own minimum width
            // and height.
            dividerDrawable.setBounds(0, 0, dividerDrawable.getMinimumWidth(), dividerDrawable.getMinimumHeight());
            container.setDividerDrawable(dividerDrawable);
        }

        // 初始化验证码输入框
        textViews = new CodeTextView[number];
        // The first box starts with the focus drawable because it is the next one to be filled.
        // Boxes are not focusable, so focus and the soft keyboard stay with the edit text.
        for (int i = 0; i < textViews.length; i++) {
            CodeTextView textView = new CodeTextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);

            textView.setWidth(itemSize);
            textView.setHeight(itemSize);
            if (i == 0) {
                textView.setBackgroundDrawable(focusDrawable);
            } else {
                textView.setBackgroundDrawable(normalDrawable);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setFocusable(false);

            textViews[i] = textView;
        }
    }


    /**
     * 初始化所有View
     */
    private void setupViews() {
        initTextViews(getContext(), etNumber, itemSize, dividerDrawable, textSize, textColor);

        addTextViews(textViews);

        addListeners();
    }

    /**
     * Scans from the end and clears only the last non-empty box, which then takes the focus
     * drawable. For example, with 4 boxes holding "12", box 1 is cleared and marked, and box 2
     * goes back to normal. Nothing happens when every box is empty.
     */
    private void deleteLastChar() {
        for (int i = textViews.length - 1; i >= 0; i--) {
            CodeTextView textView = textViews[i];
            String content = textView.getText().toString().trim();
            if (!content.equals("")) {
                if (pwdMode) {
                    textView.hideDot();
                }
                textView.setText("");
                textView.setBackgroundDrawable(focusDrawable);
                // The last box has no following box to reset, which keeps the index inside the
                // array.
                if (i < etNumber - 1)
                    textViews[i + 1].setBackgroundDrawable(normalDrawable);
                break;
            }
        }
    }

    /**
     * 添加监听器
     */
    private void addListeners() {
        // 设置监听器
        editText.addTextChangedListener(textWatcher);

        // Consuming the delete key press stops the edit text from handling it itself; key-up and
        // other keys return false and take the default path.
        editText.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View arg0, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        deleteLastChar();
                        return true;
                    }
                }
                return false;
            }
        });
    }


    /**
     * 添加字符
     */
    private void setText(String code) {
        // Fills the first box whose trimmed text is empty, so a box holding only whitespace counts
        // as free. Input is dropped when every box is full.
        CodeTextView textView = null;
        // 找到当前焦点在哪
        int position = -1;
        for (int i = 0; i < textViews.length; i++) {
            if (textViews[i].getText().toString().trim().equals("")) {
                position = i;
                break;
            }
        }
        // 所有输入框都已填满
        if (position == -1) {
            return;
        }
        textView = textViews[position];
        if (pwdMode) {
            textView.showDot(pwdDotSize);
        }
        textView.setText(code);

        // The filled box loses the highlight and the one after it gets it.
        textView.setBackgroundDrawable(normalDrawable);

        if (position < etNumber - 1)
            textViews[position + 1].setBackgroundDrawable(focusDrawable);

        // 监听验证码完成
        String content = getInputContent();
        // Empty boxes add nothing to getInputContent, so its length equals the number of filled
        // boxes. With etNumber 4, filling the fourth box makes the length 4 and fires the
        // listener.
        if (content.length() == etNumber) {
            if (inputCompleteListener != null) {
                inputCompleteListener.onInputComplete(content);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // 隐藏键盘
        im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Clearing focus after hiding the keyboard keeps the edit text from bringing the keyboard
        // back.
        editText.clearFocus();
    }

    /**
     * 重置验证码
     */
    public void clearAll() {
        // Restores the starting state: only the first box is highlighted, and hideDot brings back
        // the real text colour before the text is cleared.
        for (int i = 0; i < textViews.length; i++) {
            if (i == 0) {
                textViews[i].setBackgroundDrawable(focusDrawable);
            } else {
                textViews[i].setBackgroundDrawable(normalDrawable);
            }
            if (pwdMode) {
                textViews[i].hideDot();
            }
            textViews[i].setText("");
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public int getEtNumber() {
        return etNumber;
    }

    public String getInputContent() {
        // Joins the trimmed text of every box in order, so a partly filled row gives a shorter
        // string.
        StringBuilder builder = new StringBuilder();
        for (TextView tv : textViews) {
            builder.append(tv.getText().toString().trim());
        }
        return builder.toString();
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        // The edit text is made focusable and focused first because showSoftInput acts on the view
        // that has focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // When the parent only gives an upper limit, such as wrap_content, the height is fixed at
        // 50dp. At a density of 2 that is 100 px, passed on as an exact size.
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            int height = (int) toPx(50, getContext());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setPwdMode(boolean pwdMode) {
        this.pwdMode = pwdMode;
    }

    public void setEtNumber(int etNumber) {
        // Rebuilds the row for the new count. The watcher is removed first so the
        // addTextChangedListener call in setupViews does not attach it twice, and the old boxes
        // are removed before new ones are made.
        this.etNumber = etNumber;

        editText.removeTextChangedListener(textWatcher);

        container.removeAllViews();

        setupViews();
    }

    public void setInputCompleteListener(OnInputCompleteListener listener) {
        inputCompleteListener = listener;
    }

    public interface OnInputCompleteListener {
        void onInputComplete(String code);
    }

    private class CodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            if (!TextUtils.isEmpty(text)) {
                // The pending text is split with an empty pattern, and each piece is placed
                // through setText. Pieces past the last empty box are dropped there.
                String[] split = text.split("");
                for (int i = 0; i < split.length; i++) {
                    if (i <= etNumber) {
                        setText(split[i]);
                        // Clearing the edit text runs this watcher again with empty text, which
                        // the isEmpty check ignores. It also keeps the edit text under its length
                        // filter for the next input.
                        editText.setText("");
                    }
                }
            }
        }
    }

    public class CodeTextView extends AppCompatTextView {

        /**
         * While the dot is visible the text is drawn in a transparent colour and onDraw paints a
         * black circle over it.
         */
        private boolean dotVisible;
        private float dotRadius;

        public CodeTextView(Context context) {
            this(context, null);
        }

        public CodeTextView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void hideDot() {
            dotVisible = false;
            setTextColor(textColor);
            invalidate();
        }

        public void showDot(float radius) {
            dotVisible = true;
            setTextColor(Color.TRANSPARENT);
            // A radius of 0 means none was given, so a quarter of the current width is used, with
            // integer division: a width of 85 px gives 21.
            if (radius == 0) {
                int width = getWidth();
                dotRadius = width / 4;
            } else {
                dotRadius = radius;
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (dotVisible) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.FILL);
                // The circle is centred in the box and drawn after the normal text and background.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, dotRadius, paint);
            }
        }
    }

    public class CodeEditText extends AppCompatEditText {

        private DelInterceptConnection connection;

        public CodeEditText(Context context) {
            super(context);
            initConnection();
        }

        private void initConnection() {
            // The wrapper starts with no target and is mutable, so onCreateInputConnection can
            // attach the real connection each time the input method asks for one.
            connection = new DelInterceptConnection(null, true);
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            InputConnection target = super.onCreateInputConnection(outAttrs);
            connection.setTarget(target);
            return connection;
        }

        public void setBackSpaceListener(OnBackSpaceListener listener) {
            connection.setBackSpaceListener2(listener);
        }
    }

    public interface OnBackSpaceListener {
        boolean interceptBackSpace();
    }

    public class DelInterceptConnection extends InputConnectionWrapper {

        private OnBackSpaceListener backSpaceListener;

        public DelInterceptConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        public void setBackSpaceListener2(OnBackSpaceListener backSpaceListener) {
            this.backSpaceListener = backSpaceListener;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Once a backspace listener is set and it returns true, the deletion is treated as
            // done and never reaches the wrapped connection.
            if (backSpaceListener != null && backSpaceListener.interceptBackSpace()) {
                return true;
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the press of the delete key is offered to the listener. Its release and all
            // other keys pass straight through.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (backSpaceListener != null && backSpaceListener.interceptBackSpace()) {
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }
    }
}
