/*
 * Provides an on-screen number pad for entering a budget amount, with a display view and an
 * optional tag icon and title. Each button is mapped by view id to a KeyItem, and clicks flow
 * through onKeyPressed, which edits either the primary or the secondary buffer in
 * NumberInputState, with exceedsInputLimit capping length and decimals. Clear and OK report to the
 * OnNumberPadListener and then call resetInput, while setNumber and setTagBudget preload the
 * display and buffer from a string, a BigDecimal or a tag.
 */
package com.melvoza.obvabex.module.mibetix.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import config.ApiConfig;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.util.NumberParser;

import app.ui2.ViewFadeUtils;

public class BudgetNumberPadView extends FrameLayout {
    /**
     * Holds the text buffers; setNumber replaces it with a new instance rather than clearing its
     * fields.
     */
    private NumberInputState inputState = new NumberInputState();
    /**
     * Selects which buffer digit and backspace keys edit: false for primaryInput, true for
     * secondaryInput; resetInput sets it back to false.
     */
    private boolean inSecondEntry = false;
    /**
     * Maps a button's view id to the KeyItem that onKeyPressed interprets.
     */
    private HashMap<Integer, KeyItem> keyMap = new LinkedHashMap<>();
    private OnNumberPadListener numberPadListener;
    TextView calInputView;
    ImageView tagImageView;
    TextView tagTitleView;

    /**
     * Text state of the current entry; the constructor starts three buffers as empty strings so
     * the length and equals calls in onKeyPressed work on a fresh state, while lastInput stays
     * null until resetInput sets it empty.
     */
    private class NumberInputState {
        String lastInput;
        String primaryInput;
        String resultText;
        String secondaryInput;

        private NumberInputState() {
            this.primaryInput = "";
            this.resultText = "";
            this.secondaryInput = "";
        }
    }

    /**
     * Receives the pad's result: OK passes the display text with confirmed true, and Clear passes
     * "0" with confirmed false.
     */
    public interface OnNumberPadListener {
        void onNumberEntered(String value, boolean confirmed);
    }

    /**
     * Describes one button: value is what onKeyPressed tests for digits, ".", "C" and "OK", while
     * label identifies backspace, whose value is empty.
     */
    private class KeyItem {
        String label;
        String value;

        public KeyItem(String value, int icon, String label) {
            this.value = value;
            this.label = label;
        }
    }

    public BudgetNumberPadView(Context context) {
        super(context);
        initView(context);
    }

    public BudgetNumberPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BudgetNumberPadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors route here, so each inflates the pad layout into this view, caches
     * the display and tag views and binds the buttons in the same way.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_budget_number_pad, this, true);
        this.calInputView = (TextView) findViewById(R.id.cal_input_view);
        this.tagImageView = (ImageView) findViewById(R.id.tag_image);
        this.tagTitleView = (TextView) findViewById(R.id.tag_title);
        bindKeys();
    }

    /**
     * Returns true when appending newInput to currentInput must be refused. An empty buffer
     * accepts anything; "0" followed by "0" and a lone "." are refused. With a fractional part the
     * limits are nine integer digits and two decimals, so "3.14" plus "1" is refused. Without one,
     * nine or more integer digits block further digits but still take a ".", so "123456789" plus
     * "." passes, and "123456789." plus "5" passes because split drops the trailing empty string
     * and leaves one part.
     */
    private boolean exceedsInputLimit(String currentInput, String newInput) {
        if (TextUtils.isEmpty(currentInput)) {
            return false;
        }
        if ((currentInput.equals("0") && newInput.equals("0")) || ".".equals(currentInput)) {
            return true;
        }
        String[] split = currentInput.split("\\.");
        if (split.length > 1) {
            return split[0].length() > 9 || split[1].length() >= 2;
        }
        if (split.length != 1) {
            return false;
        }
        if (split[0].length() >= 9 && !currentInput.contains(".") && newInput.equals(".")) {
            return false;
        }
        if (split[0].length() >= 9 && currentInput.contains(".") && !newInput.equals(".")) {
            return false;
        }
        if (split[0].length() >= 9) {
            return true;
        }
        return false;
    }

    /**
     * Attaches the same click handler to each button found in the layout, skipping ids the layout
     * lacks, then registers a KeyItem per id; every id given a listener has a map entry, so
     * onPadClick's lookup finds a KeyItem.
     */
    private void bindKeys() {
        int[] numberPadBtnIds = {R.id.number_pad_0, R.id.number_pad_1, R.id.number_pad_2, R.id.number_pad_3, R.id.number_pad_4, R.id.number_pad_5, R.id.number_pad_6, R.id.number_pad_7, R.id.number_pad_8, R.id.number_pad_9, R.id.number_pad_0, R.id.number_pad_clear, R.id.number_pad_ok, R.id.number_pad_backspace, R.id.number_pad_dot};
        for (int id : numberPadBtnIds) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(clicked -> onPadClick(clicked));
            }
        }
        this.keyMap.put(Integer.valueOf(R.id.number_pad_clear), new KeyItem("C", 0, "清除"));
        this.keyMap.put(Integer.valueOf(R.id.number_pad_backspace), new KeyItem("", 0, "退格"));
        this.keyMap.put(Integer.valueOf(R.id.number_pad_1), new KeyItem("1", 0, "1"));
        this.keyMap.put(Integer.valueOf(R.id.number_pad_2), new KeyItem("2", 0, "2"));
        this.keyMap.put(Integer.valueOf(R.id.number_pad_3), new KeyItem("3", 0, "3"));
        this.keyMap.put(Integer.valueOf(R.id.number_pad_4), new KeyItem("4", 0, "4"));
        this.keyMap.put(Integer.valueOf(R.id.number_pad_5), new KeyItem("5", 0, "5"));
        this.keyMap.put(Integer.valueOf(R.id.number_pad_6), new KeyItem("6", 0, "6"));
        this.keyMap.put(Integer.valueOf(R.id.number_pad_7), new KeyItem("7", 0, "7"));
        this.keyMap.put(Integer.valueOf(R.id.number_pad_8), new KeyItem("8", 0, "8"));
        this.keyMap.put(Integer.valueOf(R.id.number_pad_9), new KeyItem("9", 0, "9"));
        this.keyMap.put(Integer.valueOf(R.id.number_pad_ok), new KeyItem("OK", 0, "OK"));
        this.keyMap.put(Integer.valueOf(R.id.number_pad_0), new KeyItem("0", 0, "0"));
        this.keyMap.put(Integer.valueOf(R.id.number_pad_dot), new KeyItem(".", 0, "小数点"));
    }

    private void onPadClick(View v) {
        onKeyPressed(v, 0, this.keyMap.get(Integer.valueOf(v.getId())));
    }

    /**
     * Keys whose value is empty or not a single digit or "." are treated as commands (backspace,
     * clear, OK); the rest are characters appended to the active buffer.
     */
    private void onKeyPressed(View view, int keyCode, KeyItem keyItem) {
        if (TextUtils.isEmpty(keyItem.value) || !keyItem.value.matches("[0-9]|\\.")) {
            // Backspace is matched by label because its value is empty; it trims one character
            // from the active buffer and shows "0" once the buffer empties, so "12" becomes "1"
            // and then "0".
            if (keyItem.label.equals("退格")) {
                if (!this.inSecondEntry) {
                    if (this.inputState.primaryInput.length() > 0) {
                        NumberInputState numberInputState = this.inputState;
                        numberInputState.primaryInput = numberInputState.primaryInput.substring(0, this.inputState.primaryInput.length() - 1);
                        if (!TextUtils.isEmpty(this.inputState.primaryInput)) {
                            this.calInputView.setText(this.inputState.primaryInput);
                        } else {
                            this.calInputView.setText("0");
                        }
                    }
                } else if (this.inputState.secondaryInput.length() > 0) {
                    NumberInputState numberInputState2 = this.inputState;
                    numberInputState2.secondaryInput = numberInputState2.secondaryInput.substring(0, this.inputState.secondaryInput.length() - 1);
                    if (!TextUtils.isEmpty(this.inputState.secondaryInput)) {
                        this.calInputView.setText(this.inputState.secondaryInput);
                    } else {
                        this.calInputView.setText("0");
                    }
                }
                // A result marked "=" is discarded after backspace by resetting all input.
                if (this.inputState.resultText.equals("=")) {
                    resetInput();
                }
            } else if (TextUtils.equals(keyItem.value, "C")) {
                // Clear first tells the listener the amount is "0", unconfirmed, then resets the
                // buffers and display.
                OnNumberPadListener onNumberPadListener = this.numberPadListener;
                if (onNumberPadListener != null) {
                    onNumberPadListener.onNumberEntered("0", false);
                }
                resetInput();
            } else if (TextUtils.equals(keyItem.value, "OK")) {
                // OK reports the displayed text rather than a buffer, so a value preset by
                // setNumber is sent even if no key was pressed; the pad then returns to "0".
                OnNumberPadListener onNumberPadListener2 = this.numberPadListener;
                if (onNumberPadListener2 != null) {
                    onNumberPadListener2.onNumberEntered(this.calInputView.getText().toString(), true);
                }
                resetInput();
            }
        } else {
            String currentInput = this.calInputView.getText().toString();
            // A "." is dropped when the display already contains one, both while a secondary entry
            // is being typed and, in the next check, while no result or secondary entry exists.
            if (keyItem.value.equals(".") && !TextUtils.isEmpty(this.inputState.secondaryInput) && !TextUtils.isEmpty(currentInput) && currentInput.contains(".")) {
                return;
            }
            if ((keyItem.value.equals(".") && TextUtils.isEmpty(this.inputState.resultText) && TextUtils.isEmpty(this.inputState.secondaryInput) && currentInput.contains(".") && !TextUtils.isEmpty(currentInput)) || (this.calInputView.getText().equals("0") && keyItem.value.equals("0") && this.calInputView.getText().length() <= 1)) {
                return;
            }
            // A key reaches the active buffer only when exceedsInputLimit allows it; a refused key
            // returns before the display or resultText changes.
            if (this.inSecondEntry) {
                if (!exceedsInputLimit(this.inputState.secondaryInput, keyItem.value)) {
                    // A "." on an empty or "0" buffer becomes "0.", a digit on exactly "0"
                    // replaces it ("0" then "7" gives "7"), and anything else is appended.
                    if (!keyItem.value.equals(".") || (!TextUtils.isEmpty(this.inputState.secondaryInput) && !this.inputState.secondaryInput.equals("0"))) {
                        if (this.inputState.secondaryInput.length() > 1 || !this.inputState.secondaryInput.equals("0")) {
                            NumberInputState numberInputState3 = this.inputState;
                            StringBuilder sb = new StringBuilder();
                            sb.append(this.inputState.secondaryInput);
                            sb.append(keyItem.value);
                            numberInputState3.secondaryInput = sb.toString();
                        } else {
                            this.inputState.secondaryInput = keyItem.value;
                        }
                    } else {
                        NumberInputState numberInputState4 = this.inputState;
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("0");
                        sb2.append(keyItem.value);
                        numberInputState4.secondaryInput = sb2.toString();
                    }
                    this.calInputView.setText(this.inputState.secondaryInput);
                } else {
                    return;
                }
            } else if (!exceedsInputLimit(this.inputState.primaryInput, keyItem.value)) {
                // The same rules as the secondary branch, applied to primaryInput: "" plus "."
                // gives "0." and "0" plus "5" gives "5".
                if (!keyItem.value.equals(".") || (!TextUtils.isEmpty(this.inputState.primaryInput) && !this.inputState.primaryInput.equals("0"))) {
                    if (this.inputState.primaryInput.length() > 1 || !this.inputState.primaryInput.equals("0")) {
                        NumberInputState numberInputState5 = this.inputState;
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append(this.inputState.primaryInput);
                        sb3.append(keyItem.value);
                        numberInputState5.primaryInput = sb3.toString();
                    } else {
                        this.inputState.primaryInput = keyItem.value;
                    }
                } else {
                    NumberInputState numberInputState6 = this.inputState;
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("0");
                    sb4.append(keyItem.value);
                    numberInputState6.primaryInput = sb4.toString();
                }
                this.calInputView.setText(this.inputState.primaryInput);
            } else {
                return;
            }
            // Typing after a "=" result clears that marker, so a later backspace no longer resets
            // everything.
            if (this.inputState.resultText.equals("=")) {
                this.inputState.resultText = "";
            }
        }
    }

    /**
     * Returns the pad to a blank entry showing "0" and editing primaryInput; it runs after Clear
     * and OK, and when backspace meets a "=" result.
     */
    public void resetInput() {
        this.calInputView.setText("0");
        this.inputState.lastInput = "";
        this.inputState.secondaryInput = "";
        this.inputState.primaryInput = "";
        this.inputState.resultText = "";
        this.inSecondEntry = false;
    }

    public void show() {
        ViewFadeUtils.hideForDuration(this, 0L);
    }

    public void hide() {
        ViewFadeUtils.showForDuration(this, 0L);
    }

    /**
     * Hides and clears the tag views and starts a fresh NumberInputState, then copies the value
     * into primaryInput and the display only when it parses to zero or more; otherwise the buffer
     * stays empty and the display keeps its previous text.
     */
    public void setNumber(String budget) {
        this.tagImageView.setVisibility(GONE);
        this.tagTitleView.setVisibility(GONE);
        this.tagTitleView.setText("");
        this.tagImageView.setImageBitmap(null);
        this.inputState = new NumberInputState();
        if (NumberParser.parseDoubleOrZero(budget) >= 0.0d) {
            this.inputState.primaryInput = budget;
            this.calInputView.setText(budget);
        }
    }

    /**
     * Works like the string overload, but formats with two decimals and a "." separator whatever
     * the device locale; a null or negative value leaves the buffer empty.
     */
    public void setNumber(BigDecimal budgetNumber) {
        this.tagImageView.setVisibility(GONE);
        this.tagTitleView.setVisibility(GONE);
        this.tagTitleView.setText("");
        this.tagImageView.setImageBitmap(null);
        this.inputState = new NumberInputState();
        DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        if (budgetNumber != null && budgetNumber.doubleValue() >= 0.0d) {
            String fomatBudget = df.format(budgetNumber.doubleValue());
            // Drops the fraction when both decimals are zero: 1200 formats as "1200.00", the
            // digits "00" parse to 0, and the display gets "1200", while 12.5 stays "12.50".
            String dotBudgets = fomatBudget.substring(fomatBudget.indexOf(".")).replace(".", "");
            if (Integer.parseInt(TextUtils.isEmpty(dotBudgets) ? "0" : dotBudgets) <= 0) {
                fomatBudget = fomatBudget.substring(0, fomatBudget.indexOf("."));
            }
            this.inputState.primaryInput = fomatBudget;
            this.calInputView.setText(fomatBudget);
        }
    }

    public void setOnNumberPadListener(OnNumberPadListener listener) {
        this.numberPadListener = listener;
    }

    /**
     * setNumber runs first because it hides the tag views; they are made visible again after the
     * icon path is chosen.
     */
    public void setTagBudget(MibeTixTag tagBean) {
        setNumber(tagBean.getBudgetMoney());
        String imagePath;
        // Icon source order: a bundled asset named by the tag icon, then a custom image in the
        // local resource directory, then the default bundled icon.
        if (!TextUtils.isEmpty(tagBean.getTagIcon())) {
            imagePath = String.format("file:///android_asset/tagicon/%s.png", tagBean.getTagIcon());
        } else if (!TextUtils.isEmpty(tagBean.getCustomTagImage())) {
            String resourceDir = FileUtils.getResourceDir();
            String separator = File.separator;
            imagePath = resourceDir + separator + tagBean.getCustomTagImage();
            // Fall back to the server copy when the local image is missing
            if (!FileUtils.isFileReadable(imagePath)) {
                imagePath = ApiConfig.resourceUrl + separator + tagBean.getServerCustomTagImage();
            }
        } else {
            imagePath = "file:///android_asset/tagicon/kz_tag_icon_27.png";
        }
        this.tagImageView.setVisibility(VISIBLE);
        this.tagTitleView.setVisibility(VISIBLE);
        // Glide takes the chosen path, whether an asset, a local file or a URL, and shows a
        // placeholder colour until the bitmap loads.
        GlideKt.withContext(getContext()).asBitmap().load(imagePath).placeholder(R.color.place_holder).into(this.tagImageView);
        this.tagTitleView.setText(tagBean.getName());
    }
}
