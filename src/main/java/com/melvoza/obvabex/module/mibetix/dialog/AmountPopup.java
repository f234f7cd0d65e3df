package com.melvoza.obvabex.module.mibetix.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The amounts found in a pending bill's SMS text, offered under the amount field of the SMS bill
 * screen: tapping one hands it to the callback (type 0) as the bill's amount.
 */
public final class AmountPopup {

    public interface Callback {
        void onAmount(int callbackType, BigDecimal amount);
    }

    private static final Pattern AMOUNT = Pattern.compile("\\d+(?:,\\d{3})*(?:\\.\\d{1,2})?");
    private static AmountPopup instance;

    private PopupWindow popupWindow;

    private AmountPopup() {
    }

    public static synchronized AmountPopup getInstance() {
        if (instance == null) {
            instance = new AmountPopup();
        }
        return instance;
    }

    /** The distinct amounts in text, in order of appearance. */
    public static List<BigDecimal> findAmounts(String text) {
        Set<BigDecimal> amounts = new LinkedHashSet<>();
        if (text != null) {
            Matcher matcher = AMOUNT.matcher(text);
            while (matcher.find()) {
                amounts.add(new BigDecimal(matcher.group().replace(",", "")));
            }
        }
        return new ArrayList<>(amounts);
    }

    public void show(Context context, View anchor, String text, Callback callback) {
        dismiss();
        List<BigDecimal> amounts = findAmounts(text);
        if (amounts.isEmpty() || anchor == null) {
            return;
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (BigDecimal amount : amounts) {
            TextView item = new TextView(context);
            item.setText(amount.toPlainString());
            item.setTextColor(Color.parseColor("#f17c7c"));
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onAmount(0, amount);
                }
                dismiss();
            });
            content.addView(item);
        }
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final PopupWindow window = popupWindow;
        popupWindow.setOnDismissListener(() -> {
            if (popupWindow == window) {
                popupWindow = null;
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        anchor.post(() -> {
            if (popupWindow != null && anchor.getWindowToken() != null) {
                popupWindow.showAsDropDown(anchor);
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
