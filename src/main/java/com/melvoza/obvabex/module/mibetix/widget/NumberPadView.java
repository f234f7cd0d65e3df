/*
 * A calculator-style amount pad. Digit and dot keys build a first or second operand string in
 * CalcState, and operator keys store the operator and switch entry to the second operand. After
 * each edit, refreshDisplay previews the running value in resultView and reports it to the
 * listener with completed=false. evaluatePending folds a pending operation into state.result and
 * clears both operands. OK re-reads resultView, rejects values above 1E09 or below zero with a
 * toast, and otherwise reports the value with completed=true and resets. Arithmetic runs on
 * BigDecimal strings formatted with "#0.00", and any failure returns "error".
 */
package com.melvoza.obvabex.module.mibetix.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.obvabex.R;

import app.util.NumberParser;
import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class NumberPadView extends FrameLayout {

    private class KeyInfo {
        String label;
        String caption;
        public KeyInfo(String label, int keyCode, String caption) {
            this.label = label;
            this.caption = caption;
        }
    }

    /**
     * operator is "" when none is pending, one of ÷ × - + while one is, or "=" after
     * evaluatePending("="). result keeps the last evaluated value, which an operator key reuses as
     * the first operand when none has been typed.
     */
    private class CalcState {
        String firstOperand = "";
        String operator = "";
        String secondOperand = "";
        String result = "";
    }

    TextView inputView, resultView, stepView;
    private OnNumberPadListener listener;
    /**
     * Maps each key's view id to its KeyInfo; onKeyClick looks the clicked view up here, so a
     * label that handleKey does not recognise makes that key do nothing.
     */
    private HashMap<Integer, KeyInfo> keyMap = new LinkedHashMap<>();
    private CalcState state;
    /**
     * Chooses which operand digit and backspace keys edit. Operator keys set it to true;
     * evaluatePending, reset and both setNumber overloads set it back to false.
     */
    private boolean secondOperandActive = false;

    /**
     * Holds one listener at a time, replacing any earlier one; every callback site checks for
     * null, so passing null turns callbacks off.
     */
    public void setOnNumberPadListener(OnNumberPadListener listener) {
        this.listener = listener;
    }

    public interface OnNumberPadListener {
        /**
         * completed is false for live previews and for the clear key, which sends "0". It is true
         * only from the OK key.
         */
        void onNumberPicked(String number, boolean completed);
    }

    /**
     * Each constructor creates state before inflating, so the click handlers that bindKeys
     * installs always find a CalcState.
     */
    public NumberPadView(Context context) {
        super(context);
        state = new CalcState();
        initViews(context);
    }

    public NumberPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = new CalcState();
        initViews(context);
    }

    public NumberPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        state = new CalcState();
        initViews(context);
    }

    /**
     * Goes through double before formatting, and Locale.ROOT keeps "." as the separator. Example:
     * "2.5" + "0.25" gives "2.75". An empty or non-numeric operand makes the BigDecimal
     * constructor throw, and the method then returns "error".
     */
    private String add(String num1, String num2) {
        try {
            BigDecimal bigDecimal1 = new BigDecimal(num1);
            BigDecimal bigDecimal2 = new BigDecimal(num2);
            DecimalFormat format = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            return format.format(bigDecimal1.add(bigDecimal2).doubleValue());
        } catch (Throwable th) {
        }
        return "error";
    }

    /**
     * Example: "1.5" × "3" gives 4.5, formatted as "4.50".
     */
    private String multiply(String num1, String num2) {
        try {
            BigDecimal bigDecimal1 = new BigDecimal(num1);
            BigDecimal bigDecimal2 = new BigDecimal(num2);
            DecimalFormat format = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            return format.format(bigDecimal1.multiply(bigDecimal2).doubleValue());
        } catch (Throwable th) {
        }
        return "error";
    }

    /**
     * An empty operand or the exact string "0" on either side gives "0" without dividing. Another
     * zero spelling such as "0.0" reaches BigDecimal.divide, which throws, so "error" comes back.
     * The quotient is kept to 6 places with HALF_EVEN and then formatted to 2: "10" ÷ "3" gives
     * 3.333333, shown as "3.33".
     */
    private String divide(String num1, String num2) {
        try {
            if (TextUtils.isEmpty(num1)) return "0";
            if (TextUtils.isEmpty(num2)) return "0";
            if (num1.equals("0")) return "0";
            if (num2.equals("0")) return "0";
            BigDecimal bigDecimal1 = new BigDecimal(num1);
            BigDecimal bigDecimal2 = new BigDecimal(num2);
            DecimalFormat format = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            return format.format(bigDecimal1.divide(bigDecimal2, 6, BigDecimal.ROUND_HALF_EVEN).doubleValue());
        } catch (Throwable th) {
        }
        return "error";
    }

    /**
     * The result can be negative: "3" - "5" gives "-2.00". The preview still shows it, but OK
     * refuses it.
     */
    private String subtract(String num1, String num2) {
        try {
            BigDecimal bigDecimal1 = new BigDecimal(num1);
            BigDecimal bigDecimal2 = new BigDecimal(num2);
            DecimalFormat format = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            return format.format(bigDecimal1.subtract(bigDecimal2).doubleValue());
        } catch (Throwable th) {
        }
        return "error";
    }

    /**
     * pendingOperator becomes the new operator once the current one has been applied. An empty
     * operator matches no case, so result stays "" and the state is still cleared. When the
     * operator is already "=", nothing happens.
     */
    private void evaluatePending(String pendingOperator) {
        if (!state.operator.equals("=")) {
            String result = "";
            switch (state.operator) {
                case "+":
                    result = add(state.firstOperand, state.secondOperand);
                    break;
                case "÷":
                    result = divide(state.firstOperand, state.secondOperand);
                    break;
                case "-":
                    result = subtract(state.firstOperand, state.secondOperand);
                    break;
                case "×":
                    result = multiply(state.firstOperand, state.secondOperand);
                    break;
            }
            // A zero fraction is dropped: "5.00" becomes "5", while "5.50" keeps its decimals. The
            // "#0.00" format always yields two fraction digits, so decimalPart is never empty
            // here.
            if (!TextUtils.isEmpty(result) && result.contains(".")) {
                String decimalPart = result.substring(result.indexOf(".")).replace(".", "");
                if (Integer.valueOf(decimalPart) <= 0)
                    result = result.substring(0, result.indexOf("."));
            }
            // Arithmetic failures become "0", as in the preview.
            if ("error".equalsIgnoreCase(result)) {
                result = "0";
            }
            // 1E09 is 1,000,000,000. Anything larger, which multiplication can produce from two
            // 9-digit operands, is pinned to the largest displayable amount.
            if (new BigDecimal(TextUtils.isEmpty(result) ? "0" : result).doubleValue() > 1E09) {
                result = "999999999.99";
            }
            // The evaluated value moves into state.result and the display. Both operands are
            // emptied, so the next operator key takes state.result as its first operand.
            state.firstOperand = "";
            state.operator = pendingOperator;
            state.secondOperand = "";
            secondOperandActive = false;
            state.result = result;
            inputView.setText(result);
        }
    }

    /**
     * Checks the operand as it is before input is appended, so the limits are one character looser
     * than they seem. "12.3" may still take a digit and become "12.34", and only then is it
     * blocked. An integer part stops at 9 digits, though a dot may still follow it.
     */
    private boolean isInputLimitReached(String operand, String input) {
        if (TextUtils.isEmpty(operand)) return false;

        if (operand.equals("0") && input.equals("0")) return true;
        if (".".equals(operand)) return true;

        // split drops trailing empty strings, so "123." yields one element and is handled by the
        // whole-number branch below.
        String[] splitResult = operand.split("\\.");
        if (splitResult.length > 1) {
            if (splitResult[0].length() > 9 || splitResult[1].length() >= 2) {
                return true;
            }
        } else if (splitResult.length == 1) {
            // With 9 integer digits, a dot is still accepted when the operand has none yet, and a
            // digit is accepted after a trailing dot such as "123456789.".
            if (splitResult[0].length() >= 9 && !operand.contains(".") && input.equals(".")) {
                return false;
            }
            if(splitResult[0].length() >= 9 && operand.contains(".") && !input.equals(".")){
                return false;
            }
            if (splitResult[0].length() >= 9) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout must define these ids. bindKeys runs after inflation so findViewById can find the
     * keys.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_number_pad, this, true);
        inputView = (TextView) findViewById(R.id.cal_input_view);
        resultView = (TextView) findViewById(R.id.cal_result_view);
        stepView = (TextView) findViewById(R.id.cal_step_review);
        FrameLayout VCButton=(FrameLayout)findViewById(R.id.cvv_cal_vertical_view);
        bindKeys();
    }

    /**
     * Key ids that are absent from the layout are skipped by the null check. keyMap is filled
     * after the listeners are set, which works because clicks only happen once construction is
     * done.
     */
    private void bindKeys() {
        for (int id : new int[]{
                R.id.number_pad_0,
                R.id.number_pad_1,
                R.id.number_pad_2,
                R.id.number_pad_3,
                R.id.number_pad_4,
                R.id.number_pad_5,
                R.id.number_pad_6,
                R.id.number_pad_7,
                R.id.number_pad_8,
                R.id.number_pad_9,
                R.id.number_pad_0,
                R.id.number_pad_clear,
                R.id.number_pad_div,
                R.id.number_pad_minus,
                R.id.number_pad_mul,
                R.id.number_pad_plus,
                R.id.number_pad_ok,
                R.id.number_pad_backspace,
                R.id.number_pad_dot
        }) {
            View key = findViewById(id);
            if (key != null) {
                key.setOnClickListener(v -> onKeyClick(v));
            }
        }

        // handleKey and the arithmetic switches compare these labels literally, including ÷ and ×.
        // Backspace has an empty label and is recognised only by its caption.
        keyMap.put(R.id.number_pad_clear, new KeyInfo("C", 0, "清除"));
        keyMap.put(R.id.number_pad_div, new KeyInfo("÷", 0, "除"));
        keyMap.put(R.id.number_pad_mul, new KeyInfo("×", 0, "乘"));
        keyMap.put(R.id.number_pad_backspace, new KeyInfo("", 0, "退格"));

        keyMap.put(R.id.number_pad_1, new KeyInfo("1", 0, "1"));
        keyMap.put(R.id.number_pad_2, new KeyInfo("2", 0, "2"));
        keyMap.put(R.id.number_pad_3, new KeyInfo("3", 0, "3"));
        keyMap.put(R.id.number_pad_minus, new KeyInfo("-", 0, "减"));

        keyMap.put(R.id.number_pad_4, new KeyInfo("4", 0, "4"));
        keyMap.put(R.id.number_pad_5, new KeyInfo("5", 0, "5"));
        keyMap.put(R.id.number_pad_6, new KeyInfo("6", 0, "6"));
        keyMap.put(R.id.number_pad_plus, new KeyInfo("+", 0, "加"));

        keyMap.put(R.id.number_pad_7, new KeyInfo("7", 0, "7"));
        keyMap.put(R.id.number_pad_8, new KeyInfo("8", 0, "8"));
        keyMap.put(R.id.number_pad_9, new KeyInfo("9", 0, "9"));
        keyMap.put(R.id.number_pad_ok, new KeyInfo("OK", 0, "OK"));

        keyMap.put(R.id.number_pad_0, new KeyInfo("0", 0, "0"));

        keyMap.put(R.id.number_pad_dot, new KeyInfo(".", 0, "小数点"));
    }

    /**
     * Branches are tried in order: digit or dot, operator, "=", backspace (by caption), clear,
     * then OK. Every label test except the last two requires a non-empty label, which is why
     * backspace falls through to the caption check.
     */
    private void handleKey(View v, int keyCode, KeyInfo info) {
        if (!TextUtils.isEmpty(info.label) && info.label.matches("[0-9]|\\.")) {
            String num = inputView.getText().toString();
            // Ignores a second dot when the displayed operand already has one, whether the second
            // operand is being typed or no operator has been chosen yet.
            if (info.label.equals(".") && !TextUtils.isEmpty(state.secondOperand) && !TextUtils.isEmpty(num) && num.contains(".")) {
                return;
            }
            if (info.label.equals(".") && TextUtils.isEmpty(state.operator) && TextUtils.isEmpty(state.secondOperand) && num.contains(".") && !TextUtils.isEmpty(num)) {
                return;
            }
            if (inputView.getText().equals("0") && info.label.equals("0") && inputView.getText().length() <= 1) {
                return;
            }
            // Both arms do the same thing on different operands. A dot on an empty or "0" operand
            // becomes "0.", a digit replaces a lone "0" (so "0" then "5" gives "5"), and anything
            // else is appended.
            if (secondOperandActive) {
                if (isInputLimitReached(state.secondOperand, info.label)) {
                    return;
                }
                if (info.label.equals(".") && (TextUtils.isEmpty(state.secondOperand) || state.secondOperand.equals("0"))) {
                    state.secondOperand = "0" + info.label;
                } else if (state.secondOperand.length() <= 1 && state.secondOperand.equals("0")) {
                    state.secondOperand = info.label;
                } else {
                    state.secondOperand += info.label;
                }
                inputView.setText(state.secondOperand);
            } else {
                if (isInputLimitReached(state.firstOperand, info.label)) {
                    return;
                }
                if (info.label.equals(".") && (TextUtils.isEmpty(state.firstOperand) || state.firstOperand.equals("0"))) {
                    state.firstOperand = "0" + info.label;
                } else if (state.firstOperand.length() <= 1 && state.firstOperand.equals("0")) {
                    state.firstOperand = info.label;
                } else {
                    state.firstOperand += info.label;
                }
                inputView.setText(state.firstOperand);
            }
            // Typing after an "=" evaluation clears the marker so that refreshDisplay computes
            // again.
            if (state.operator.equals("=")) {
                state.operator = "";
            }
            refreshDisplay();
        } else if (!TextUtils.isEmpty(info.label) && info.label.matches("÷|×|\\+|-")) {
            if (TextUtils.isEmpty(state.firstOperand)) {
                if(TextUtils.isEmpty(state.result)){
                    return;
                }
                state.firstOperand = state.result;
                secondOperandActive = true;
            } else if (TextUtils.isEmpty(state.secondOperand)) {
                secondOperandActive = true;
            } else {
                evaluatePending(info.label);
                state.firstOperand = state.result;
                state.operator = info.label;
                state.secondOperand = "";
                secondOperandActive = true;
            }
            state.operator = info.label;
            refreshDisplay();
        } else if (!TextUtils.isEmpty(info.label) && info.label.equals("=")) {
            if(TextUtils.isEmpty(state.firstOperand) || TextUtils.isEmpty(state.secondOperand)){
                if (!TextUtils.isEmpty(state.result) && !TextUtils.isEmpty(state.operator)&& !state.operator.equals("=")){
                    state.secondOperand = state.firstOperand;
                    state.firstOperand = state.result;
                    evaluatePending("=");
                }
            }else {
                evaluatePending("=");
            }
        } else if (info.caption.equals("退格")) {
            if (!secondOperandActive) {
                if (state.firstOperand.length() > 0) {
                    state.firstOperand = state.firstOperand.substring(0, state.firstOperand.length() - 1);
                    if (!TextUtils.isEmpty(state.firstOperand)) {
                        inputView.setText(state.firstOperand);
                    } else {
                        inputView.setText("0");
                    }
                }
            } else {
                if (state.secondOperand.length() > 0) {
                    state.secondOperand = state.secondOperand.substring(0, state.secondOperand.length() - 1);
                    if (!TextUtils.isEmpty(state.secondOperand)) {
                        inputView.setText(state.secondOperand);
                    } else {
                        inputView.setText("0");
                    }
                }
            }
            if (state.operator.equals("=")) reset();
            refreshDisplay();
        } else if (TextUtils.equals(info.label, "C")) {//清除
            if (listener != null) {
                listener.onNumberPicked("0", false);
            }
            reset();
        } else if (TextUtils.equals(info.label, "OK")) {//确定
            // Confirms whatever resultView shows rather than recomputing from state. An empty view
            // counts as "0".
            String result = "0";
            if (!TextUtils.isEmpty(resultView.getText().toString())) {
                result = resultView.getText().toString();
            }
            BigDecimal bigDecimal = new BigDecimal(result);
            //处理最大范围
            if (bigDecimal.doubleValue() > 1E09) {
                // Shows a centered short toast and returns without resetting, so the user can
                // correct the entry.
                resultView.setText("999999999.99");
                ToastUtils.showWithGravity(getContext(),"金额超出有效值范围",Toast.LENGTH_SHORT,Gravity.CENTER);
                return;
            }
            //处理负数
            if(bigDecimal.compareTo(BigDecimal.ZERO) == -1){
                // A negative preview is shown but never confirmed; the listener is not called and
                // the state remains.
                ToastUtils.showWithGravity(getContext(),"金额不能为负",Toast.LENGTH_SHORT,Gravity.CENTER);
                return;
            }
            if (listener != null) {
                listener.onNumberPicked(resultView.getText().toString(), true);
            }
            reset();
        }
    }

    /**
     * The keyCode argument is always 0 here.
     */
    private void onKeyClick(View keyView) {
        int keyId = keyView.getId();
        KeyInfo keyInfo = keyMap.get(keyId);
        handleKey(keyView, 0, keyInfo);
    }

    /**
     * stepView shows the expression as typed, for example "12 + 3". resultView shows either the
     * computed value or, if the expression is incomplete, the operand that is present.
     */
    private void refreshDisplay() {
        stepView.setText(String.format("%s %s %s", state.firstOperand, state.operator, state.secondOperand));
        String result = state.result;
        String firstOperand = state.firstOperand;
        String secondOperand = state.secondOperand;
        String operator = state.operator;
        // A live result needs both operands and an operator. An "=" operator also skips computing,
        // because state.result already holds the answer.
        boolean isCompute = TextUtils.isEmpty(firstOperand) || TextUtils.isEmpty(secondOperand) || TextUtils.isEmpty(state.operator) ? false : true;
        if (isCompute && !state.operator.equals("=")) {
            switch (operator) {
                case "+":
                    result = add(firstOperand, secondOperand);
                    break;
                case "-":
                    result = subtract(firstOperand, secondOperand);
                    break;
                case "×":
                    result = multiply(firstOperand, secondOperand);
                    break;
                case "÷":
                    result = divide(firstOperand, secondOperand);
                    break;
            }
            // Same zero-fraction trim as in evaluatePending. Here decimalPart can also be empty
            // only if the result ends in ".", which the guard turns into "0".
            if (!TextUtils.isEmpty(result) && result.contains(".")) {
                String decimalPart = result.substring(result.indexOf(".")).replace(".", "");
                decimalPart = TextUtils.isEmpty(decimalPart) ? "0" : decimalPart;
                if (Integer.valueOf(decimalPart) <= 0)
                    result = result.substring(0, result.indexOf("."));
            }
        } else {
            // With no first operand, falls back to the second, then to "0". An operand typed as
            // "7." or "7.0" is shown as "7", while "7.5" is shown unchanged.
            if (TextUtils.isEmpty(firstOperand)) {
                if (!TextUtils.isEmpty(secondOperand)) {
                    firstOperand = secondOperand;
                } else {
                    firstOperand = "0";
                }
            }
            if (!TextUtils.isEmpty(firstOperand) && firstOperand.contains(".")) {
                String decimalPart = firstOperand.substring(firstOperand.indexOf(".")).replace(".", "");
                decimalPart = TextUtils.isEmpty(decimalPart) ? "0" : decimalPart;
                if (Integer.valueOf(decimalPart) <= 0) {
                    result = firstOperand.substring(0, firstOperand.indexOf("."));
                } else {
                    result = firstOperand;
                }
            } else {
                result = firstOperand;
            }
        }
        if ("error".equalsIgnoreCase(result)) {
            result = "0";
        }

        // Any text BigDecimal cannot parse is treated as 0 for the range checks below.
        BigDecimal bigDecimal;
        try{
             bigDecimal = new BigDecimal(result);
        }catch (Exception e){
             bigDecimal = new BigDecimal("0");
        }
        //处理最大范围
        if (bigDecimal.doubleValue() > 1E09) {
            // Returns before notifying the listener, so it keeps the last value it received.
            resultView.setText("999999999.99");
            ToastUtils.showWithGravity(getContext(),"金额超出有效值范围",Toast.LENGTH_SHORT,Gravity.CENTER);
            return;
        }
        //处理负数
        if(bigDecimal.compareTo(BigDecimal.ZERO) == -1){
            // Shows the negative value but does not pass it to the listener.
            resultView.setText(result);
            ToastUtils.showWithGravity(getContext(),"金额不能为负",Toast.LENGTH_SHORT,Gravity.CENTER);
            return;
        }
        resultView.setText(result);
        if (listener != null) {
            listener.onNumberPicked(result, false);
        }
    }

    /**
     * Clears the views and all state; it is called after clear, after a successful OK, and by
     * callers outside the view.
     */
    public void reset() {
        inputView.setText("0");
        resultView.setText("0");

        state.result = "";
        state.secondOperand = "";
        state.firstOperand = "";
        state.operator = "";
        stepView.setText("");
        secondOperandActive = false;
    }

    /**
     * Both show and hide call ViewFadeUtils with a duration of 0L.
     */
    public void showPad() {
        ViewFadeUtils.showForDuration(this, 0L);
    }

    public void hidePad() {
        ViewFadeUtils.hideForDuration(this, 0L);
    }

    /**
     * Always starts from a fresh state. Only a value for which NumberParser.parseDoubleOrZero
     * returns more than zero is loaded, kept exactly as passed. Otherwise the views keep their
     * previous text.
     */
    public void setNumber(String number){
        state = new CalcState();
        secondOperandActive = false;
        if (NumberParser.parseDoubleOrZero(number) > 0) {
            state.firstOperand = number;
            inputView.setText(number);
            resultView.setText(number);
        }
    }

    /**
     * Formats to two decimals and then drops a zero fraction: 12 becomes "12", while 12.5 stays
     * "12.50". Null or non-positive input leaves the views as they were, with an empty state.
     */
    public void setNumber(BigDecimal number){
        state = new CalcState();
        secondOperandActive = false;
        DecimalFormat format = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        if (number != null && number.doubleValue() > 0) {
            String value = format.format(number.doubleValue());
            String decimalPart = value.substring(value.indexOf(".")).replace(".", "");
            decimalPart = TextUtils.isEmpty(decimalPart) ? "0" : decimalPart;
            if (Integer.valueOf(decimalPart) <= 0)
                value = value.substring(0, value.indexOf("."));
            state.firstOperand = value;
            inputView.setText(value);
            resultView.setText(value);
        }
    }
}
