/*
 * Renders a bookkeeping widget with a calculator keypad and saves entries typed into it. Its
 * buttons carry PendingIntents that either open an activity or broadcast back to this provider.
 * onReceive changes the in-memory state held in the companion object (mode, book, accounts, chosen
 * tags, remarks, date and keypad expression) and then calls onUpdate, which rebuilds the
 * RemoteViews of every placed instance from that state. The companion's send and broadcast helpers
 * let other code push choices and deletions into that state. On OK, submitAccount may write one or
 * two MibeTix rows through MibeTixDao, pass them to DataOperateIntentService and reset the entry
 * fields.
 */
package com.melvoza.obvabex.module.mibetix.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import com.melvoza.obvabex.App
import com.melvoza.obvabex.R
import com.melvoza.obvabex.SplashActivity
import com.melvoza.obvabex.database.model.MibeTix
import com.melvoza.obvabex.database.model.MibeTixBook
import com.melvoza.obvabex.database.model.MibeTixFundInfo
import com.melvoza.obvabex.database.model.MibeTixTag
import com.melvoza.obvabex.module.account.activity.LoginActivity
import com.melvoza.obvabex.services.DataOperateIntentService
import app.database.dao.MibeTixDao
import app.database.dao.MibeTixTagDao
import app.util.NumberParser
import org.joda.time.LocalDate
import app.ui2.StringUtils
import app.widget.WidgetUpdater
import java.math.BigDecimal
import java.util.UUID
import java.util.regex.Pattern

/**
 * Implementation of App Widget functionality.
 */
class KeepAccountAppWidget : AppWidgetProvider() {

    /**
     * Builds a fresh RemoteViews for one widget instance from the companion state and pushes it
     * with updateAppWidget. The views are rebuilt from the layout on each call, so anything not
     * set here falls back to the layout's defaults. Every text and visibility that depends on
     * state therefore has to be written on every call.
     */
    private fun updateWidget(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        val views = RemoteViews(
            context.packageName, R.layout.keep_account_app_widget
        )
        // Logged-out instances show only the sign-in prompt. bindSignInIntents points the logo,
        // sync icon and prompt at LoginActivity, and the early return means no keypad, grid or
        // picker intents are bound on this path.
        if (!App.getInstance().isLoggedIn) {
            views.setViewVisibility(R.id.tv_bar_title, View.GONE)
            views.setViewVisibility(R.id.tv_no_sign_in, View.VISIBLE)
            views.setViewVisibility(R.id.ll_sign_in, View.GONE)
            bindSignInIntents(context, views)
            appWidgetManager.updateAppWidget(appWidgetId, views)
            return
        }
        // Logged-in instances show the book title and the entry layout and hide the prompt, using
        // the opposite values of the logged-out branch.
        views.setViewVisibility(R.id.tv_bar_title, View.VISIBLE)
        views.setViewVisibility(R.id.tv_no_sign_in, View.GONE)
        views.setViewVisibility(R.id.ll_sign_in, View.VISIBLE)
        // tabMode picks which switch button gets the active background and which parts are shown.
        // Mode 0 shows the expenditure grid and hides the whole destination row and the source
        // icon. Mode 1 shows the income grid and the destination row with its label, but hides the
        // destination icon. Mode 2 reuses the expenditure grid and shows the destination row with
        // its icon, while hiding the source icon. Any other value skips every branch and leaves
        // the layout's defaults.
        when (tabMode) {
            0 -> {
                views.setInt(
                    R.id.tv_switch_expenditure,
                    "setBackgroundResource",
                    R.drawable.keep_account_switch_btn_active_bg
                )
                views.setInt(
                    R.id.tv_switch_income,
                    "setBackgroundResource",
                    R.drawable.keep_account_switch_btn_default_bg
                )
                views.setInt(
                    R.id.tv_switch_transfer_accounts,
                    "setBackgroundResource",
                    R.drawable.keep_account_switch_btn_default_bg
                )
                views.setViewVisibility(R.id.gv_expenditure_view, View.VISIBLE)
                views.setViewVisibility(R.id.gv_income_view, View.GONE)
                views.setViewVisibility(R.id.fl_fund_info_to, View.GONE)
                views.setViewVisibility(R.id.iv_fund_info_to, View.GONE)
                views.setViewVisibility(R.id.tv_fund_info_to_or_form_text, View.GONE)
                views.setViewVisibility(R.id.iv_fund_info_from, View.GONE)
            }
            1 -> {
                views.setInt(
                    R.id.tv_switch_expenditure,
                    "setBackgroundResource",
                    R.drawable.keep_account_switch_btn_default_bg
                )
                views.setInt(
                    R.id.tv_switch_income,
                    "setBackgroundResource",
                    R.drawable.keep_account_switch_btn_active_bg
                )
                views.setInt(
                    R.id.tv_switch_transfer_accounts,
                    "setBackgroundResource",
                    R.drawable.keep_account_switch_btn_default_bg
                )
                views.setViewVisibility(R.id.gv_expenditure_view, View.GONE)
                views.setViewVisibility(R.id.gv_income_view, View.VISIBLE)
                views.setViewVisibility(R.id.fl_fund_info_to, View.VISIBLE)
                views.setViewVisibility(R.id.iv_fund_info_to, View.GONE)
                views.setViewVisibility(R.id.tv_fund_info_to_or_form_text, View.VISIBLE)
                views.setTextViewText(R.id.tv_fund_info_to_or_form_text, "来源")
                views.setViewVisibility(R.id.iv_fund_info_from, View.VISIBLE)
            }
            2 -> {
                views.setInt(
                    R.id.tv_switch_expenditure,
                    "setBackgroundResource",
                    R.drawable.keep_account_switch_btn_default_bg
                )
                views.setInt(
                    R.id.tv_switch_income,
                    "setBackgroundResource",
                    R.drawable.keep_account_switch_btn_default_bg
                )
                views.setInt(
                    R.id.tv_switch_transfer_accounts,
                    "setBackgroundResource",
                    R.drawable.keep_account_switch_btn_active_bg
                )
                views.setViewVisibility(R.id.gv_expenditure_view, View.VISIBLE)
                views.setViewVisibility(R.id.gv_income_view, View.GONE)
                views.setViewVisibility(R.id.fl_fund_info_to, View.VISIBLE)
                views.setViewVisibility(R.id.iv_fund_info_to, View.VISIBLE)
                views.setViewVisibility(R.id.tv_fund_info_to_or_form_text, View.VISIBLE)
                views.setTextViewText(R.id.tv_fund_info_to_or_form_text, "流向")
                views.setViewVisibility(R.id.iv_fund_info_from, View.GONE)
            }
        }
        // widgetState2Book creates a default book with id 0 when none is set, so it returns
        // non-null here and the title shows that book's name.
        val book = widgetState2Book()
        views.setTextViewText(R.id.tv_bar_title, book!!.getName())
        // This local copy of the companion property lets the null check smart-cast, which a
        // mutable property with a custom setter visibility would not allow.
        val fundInfoTo = fundInfoTo
        if (fundInfoTo == null) {
            views.setTextViewText(R.id.tv_fund_info_to_name, "\t\t\t?\t\t\t\t")
        } else {
            // The label depends on the fund info's type. Types 1, 2 and 5 show getName(), types 3,
            // 4 and 6 show getCategory(), and any other type leaves the text view as the layout
            // has it. With no destination chosen, the view gets a question mark padded with tabs.
            when (fundInfoTo.getType()) {
                1, 2 -> {
                    views.setTextViewText(R.id.tv_fund_info_to_name, fundInfoTo.getName())
                }
                3, 4, 6 -> {
                    views.setTextViewText(R.id.tv_fund_info_to_name, fundInfoTo.getCategory())
                }
                5 -> {
                    views.setTextViewText(R.id.tv_fund_info_to_name, fundInfoTo.getName())
                }
            }
        }
        // The source side follows the same type rules as the destination side. With no source
        // chosen, a fixed prompt text is shown instead.
        val fundInfoFrom = fundInfoFrom
        if (fundInfoFrom == null) {
            views.setTextViewText(R.id.tv_fund_info_from_name, "请选账户")
        } else {
            when (fundInfoFrom.getType()) {
                1, 2 -> {
                    views.setTextViewText(R.id.tv_fund_info_from_name, fundInfoFrom.getName())
                }
                3, 4, 6 -> {
                    views.setTextViewText(R.id.tv_fund_info_from_name, fundInfoFrom.getCategory())
                }
                5 -> {
                    views.setTextViewText(R.id.tv_fund_info_from_name, fundInfoFrom.getName())
                }
            }
        }
        views.setTextViewText(R.id.tv_remark, remarks)
        // A date of 0 means no date was picked, and it shows the same label as a date equal to
        // today. A positive value is read as epoch milliseconds into a Joda LocalDate in the
        // default zone. If that day is not today, it is shown with the pattern yyyy.MM.dd.
        var dateStr = "今天"
        if (date > 0L) {
            val dateTime = LocalDate(date)
            dateStr = if (dateTime.isEqual(LocalDate.now())) {
                "今天"
            } else {
                dateTime.toString("yyyy.MM.dd")
            }
        }
        views.setTextViewText(R.id.tv_select_data, dateStr)
        // The amount field shows the expression as returned by Expression.join.
        // widgetState2Calculator creates the expression on first use, so it is non-null here.
        val calculator = widgetState2Calculator()
        views.setTextViewText(R.id.tv_money, calculator!!.join())
        // Both grids get their remote adapters on every rebuild, whichever one is visible. The
        // income service is created with 1 and the expenditure service with 2.
        val incomeIntent = IncomeCategoryWidgetService.companion.createIntent(context, 1)
        val expenditureIntent = ExpenditureCategoryWidgetService.companion.createIntent(context, 2)
        views.setRemoteAdapter(R.id.gv_income_view, incomeIntent)
        views.setRemoteAdapter(R.id.gv_expenditure_view, expenditureIntent)
        // Click bindings are attached only on the logged-in path, after all state-driven content
        // is set. The finished views then replace the instance's previous ones.
        bindClickIntents(context, views)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Attaches a PendingIntent to each interactive view. Activities are opened for the logo, book
     * title, both fund rows, date and remarks. Every other control sends a broadcast to this
     * provider with its own action, which onReceive dispatches. Each PendingIntent gets a random
     * request code from UUID.randomUUID().hashCode(). Because of that, intents that differ only in
     * extras, such as the ten digit keys, are not merged by the system into one PendingIntent
     * whose extras FLAG_UPDATE_CURRENT would overwrite.
     */
    private fun bindClickIntents(context: Context, views: RemoteViews) {
        // 打开app
        val launchAppIntent = PendingIntent.getActivity(
            context, UUID.randomUUID().hashCode(),
            Intent(context, SplashActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.iv_logo, launchAppIntent)
        // 刷新
        val refreshIntent = PendingIntent.getBroadcast(
            context, UUID.randomUUID().hashCode(),
            Intent(context, KeepAccountAppWidget::class.java)
                .setAction(
                    "com.melvoza.obvabex.appwidget.APPWIDGET_REFRESH_RESET"
                ), PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The sync icon's action clears the entry fields and then reloads the visible grid. The
        // plain refresh action sent by broadcastRefresh reloads without clearing.
        views.setOnClickPendingIntent(R.id.iv_sync, refreshIntent)
        // 切换收入
        val switchInComeIntent = PendingIntent.getBroadcast(
            context, UUID.randomUUID().hashCode(),
            Intent(context, KeepAccountAppWidget::class.java)
                .setAction(
                    "com.melvoza.obvabex.action.SWITCH_IN_COME"
                ), PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.tv_switch_income, switchInComeIntent)
        // 切换支出
        val switchExpenditureIntent = PendingIntent.getBroadcast(
            context, UUID.randomUUID().hashCode(),
            Intent(context, KeepAccountAppWidget::class.java)
                .setAction(
                    "com.melvoza.obvabex.action.SWITCH_EXPENDITURE"
                ), PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.tv_switch_expenditure, switchExpenditureIntent)
        // 切换转账
        val switchTransferIntent = PendingIntent.getBroadcast(
            context, UUID.randomUUID().hashCode(),
            Intent(context, KeepAccountAppWidget::class.java)
                .setAction(
                    "com.melvoza.obvabex.action.SWITCH_TRANSFER"
                ), PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.tv_switch_transfer_accounts, switchTransferIntent)

        // 上一页
        val previousPageIntent = PendingIntent.getBroadcast(
            context, UUID.randomUUID().hashCode(),
            Intent(context, KeepAccountAppWidget::class.java)
                .setAction(
                    "com.melvoza.obvabex.action.PREVIOUS_PAGE_CATEGORY"
                ), PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.iv_btn_left, previousPageIntent)

        // 下一页
        val nextPageIntent = PendingIntent.getBroadcast(
            context, UUID.randomUUID().hashCode(),
            Intent(context, KeepAccountAppWidget::class.java)
                .setAction(
                    "com.melvoza.obvabex.action.NEXT_PAGE_CATEGORY"
                ), PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.iv_btn_right, nextPageIntent)

        // 选择账本
        val chooseBookIntent = PendingIntent.getActivity(
            context, UUID.randomUUID().hashCode(),
            KeepAccountChooseBookActivity.companion.createIntent(context), PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The book title opens the book picker. sendChooseBook is the companion helper that sends
        // the CHOOSE_BOOK action handled in onReceive.
        views.setOnClickPendingIntent(R.id.tv_bar_title, chooseBookIntent)
        // 选择资金账户-来源
        val chooseFromFundInfoIntent = PendingIntent.getActivity(
            context, UUID.randomUUID().hashCode(),
            KeepAccountChooseFundInfoActivity.companion.createIntent(context,false),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Both fund rows open the same picker and differ only in the boolean argument: false for
        // the source row, true for the destination row. onReceive's CHOOSE_FUND_INFO branch reads
        // the side from EXTRA_DATA2, where true means the source.
        views.setOnClickPendingIntent(R.id.fl_fund_info_from, chooseFromFundInfoIntent)
        // 选择资金账户-流向
        val chooseToFundInfoIntent = PendingIntent.getActivity(
            context, UUID.randomUUID().hashCode(),
            KeepAccountChooseFundInfoActivity.companion.createIntent(context,true),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.fl_fund_info_to, chooseToFundInfoIntent)
        // 选择项目事件
        val tagChooseItemIntent = PendingIntent.getBroadcast(
            context, UUID.randomUUID().hashCode(),
            Intent(context, KeepAccountAppWidget::class.java)
                .setAction(
                    "com.melvoza.obvabex.appwidget.CATEGORY_CHOOSE_ITEM"
                ), PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Both grids share one template broadcast that carries no tag. The clicked item's fill-in
        // intent has to supply the MibeTixTag under EXTRA_DATA, which is where the
        // CATEGORY_CHOOSE_ITEM branch reads it.
        views.setPendingIntentTemplate(R.id.gv_expenditure_view, tagChooseItemIntent)
        views.setPendingIntentTemplate(R.id.gv_income_view, tagChooseItemIntent)
        // 数字键盘
        val numberButtonIds = intArrayOf(
            R.id.tv_num0,
            R.id.tv_num1,
            R.id.tv_num2,
            R.id.tv_num3,
            R.id.tv_num4,
            R.id.tv_num5,
            R.id.tv_num6,
            R.id.tv_num7,
            R.id.tv_num8,
            R.id.tv_num9
        )
        // Index i binds key tv_num<i> and sends the digit i as a string in EXTRA_DATA.
        // numberButtonIds must therefore stay in 0 to 9 order.
        for (index in 0..9) {
            val numberIntent = PendingIntent.getBroadcast(
                context, UUID.randomUUID().hashCode(),
                Intent(context, KeepAccountAppWidget::class.java)
                    .setAction(
                        "com.melvoza.obvabex.action.HANDLE_DIGIT"
                    )
                    .putExtra("com.melvoza.obvabex.action.EXTRA_DATA", index.toString()),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            views.setOnClickPendingIntent(numberButtonIds[index], numberIntent)
        }
        // 小数点
        val dotIntent = PendingIntent.getBroadcast(
            context, UUID.randomUUID().hashCode(),
            Intent(context, KeepAccountAppWidget::class.java)
                .setAction(
                    "com.melvoza.obvabex.action.HANDLE_DOT"
                )
                .putExtra("com.melvoza.obvabex.action.EXTRA_DATA", "."),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.tv_dot, dotIntent)
        // 清除
        val clearIntent = PendingIntent.getBroadcast(
            context, UUID.randomUUID().hashCode(),
            Intent(context, KeepAccountAppWidget::class.java)
                .setAction(
                    "com.melvoza.obvabex.action.HANDLE_CLEAR"
                )
                .putExtra("com.melvoza.obvabex.action.EXTRA_DATA", "C"),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.tv_clear, clearIntent)
        // 回退
        val backspaceIntent = PendingIntent.getBroadcast(
            context, UUID.randomUUID().hashCode(),
            Intent(context, KeepAccountAppWidget::class.java)
                .setAction(
                    "com.melvoza.obvabex.action.HANDLE_BACKSPACE"
                )
                .putExtra("com.melvoza.obvabex.action.EXTRA_DATA", "B"),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.iv_backspace, backspaceIntent)
        // 确定
        val okIntent = PendingIntent.getBroadcast(
            context, UUID.randomUUID().hashCode(),
            Intent(context, KeepAccountAppWidget::class.java)
                .setAction(
                    "com.melvoza.obvabex.action.HANDLE_OK"
                )
                .putExtra("com.melvoza.obvabex.action.EXTRA_DATA", "="),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.tv_ok, okIntent)
        // 时间
        val timeIntent = PendingIntent.getActivity(
            context, UUID.randomUUID().hashCode(),
            KeepAccountDateSettingActivity.Companion.createIntent(context),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.tv_select_data, timeIntent)
        // 备注
        val remarkIntent = PendingIntent.getActivity(
            context, UUID.randomUUID().hashCode(),
            KeepAccountRemarksInputActivity.Companion.createIntent(context, remarks),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.tv_remark, remarkIntent)
    }

    /**
     * The system calls this through super.onReceive for widget updates, and onReceive calls it
     * after each handled broadcast. Every id is rebuilt from the same shared state, so all
     * instances show one entry.
     */
    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * 判断是否已经达到数字位数输入上限
     *
     * @param input 当前输入的字符串
     * @param char  将要加入的字符
     * @return true 已经达到输入上限，false 未达到输入上限
     */
    private fun isDigitLimitReached(input: String, char: String): Boolean {
        // Tells whether the next key must be ignored. The input is the whole joined expression,
        // not just its last number. For example, "0" followed by "0" is refused, and a lone "."
        // refuses every key.
        if (TextUtils.isEmpty(input)) {
            return false
        }
        if ("0" == input && "0" == char) {
            return true
        }
        if ("." == input) {
            return true
        }
        // Splitting on dots and dropping trailing empty pieces turns "12." into ["12"], so a
        // number ending in a dot counts as having no decimals yet. With two pieces, "1234567890.5"
        // is refused because its integer part exceeds nine digits. "12.34" is refused because two
        // decimals are already there, while "12.3" still accepts one more.
        val digits = input.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (digits.size > 1) {
            // 保留两位小数
            return digits[0].length > 9 || digits[1].length >= 2
        } else if (digits.size == 1) {
            // 没有小数点时允许输入小数点
            if (digits[0].length >= 9 && !input.contains(".") && "." == char) {
                return false
            }

            // 输入的是小数位，不限制位数
            return if (digits[0].length >= 9 && input.contains(".") && "." != char) {
                // With one piece of at least nine digits, "123456789" plus "." is allowed.
                // "123456789." plus "5" is also allowed, because the dot is already typed.
                // "123456789" plus "5" is refused. Below nine digits, any key is allowed.
                false
            } else digits[0].length >= 9
        }
        // This line is reached only when every piece is empty: input ".." splits into empty
        // strings, and all of them are dropped.
        return false
    }

    /**
     * "B" removes the last token and "C" replaces the token list with an empty one. Other keys are
     * ignored.
     */
    private fun handleEditKey(key: String) {
        if ("B" == key) { // BACK 退格
            widgetState2Calculator()!!.removeLast()
        } else if ("C" == key) {// CLEAR 清空算式
            widgetState2Calculator()!!.clear()
        }

    }

    /**
     * An operator is added only after a non-operator token, so an empty expression or one ending
     * in "+" gets no operator. A trailing dot is replaced by the operator: tokens 3 and . followed
     * by + become 3 and +.
     */
    private fun handleOperator(operator: String) {
        val calculator = widgetState2Calculator()!!
        val last = calculator.getLast()
        if (calculator.size() > 0 && !isOperator(last)) {
            if ("." == last) {
                calculator.setAt(calculator.size() - 1, operator)
            } else {
                calculator.append(operator)
            }
        }

    }

    /**
     * Adds a decimal point to the trailing number at most once. If the last token is neither a
     * digit nor a dot, "0" is appended first, so an empty expression becomes tokens 0 and ., and
     * 5, + becomes 5, +, 0, .. The regex then takes the trailing run of digits and dots. If that
     * run already holds a dot, as in 1.5, nothing is added.
     */
    private fun handleDot(dot: String) {
        val calculator = widgetState2Calculator()!!
        val last = calculator.getLast()
        if (!isDigit(last) && last != dot) {
            calculator.append("0")
        }
        val pattern = Pattern.compile("[\\d.]+$")
        val matcher = pattern.matcher(calculator.join())
        if (matcher.find()) {
            val endNumber = matcher.group()
            if (!endNumber.contains(".")) {
                calculator.append(dot)
            }
        }

    }

    /**
     * Appends a digit unless isDigitLimitReached refuses it, and handles leading zeros. When the
     * trailing number is exactly "0", a nonzero digit replaces it (0 then 5 gives 5), and another
     * 0 is dropped. Any other trailing number just grows (10 then 0 gives 100). After a dot or an
     * operator, or on an empty expression, the digit is appended directly, so 0, then ., then 5
     * gives 0.5.
     */
    private fun handleDigit(number: String) {
        val calculator = widgetState2Calculator()!!
        val running = calculator.join()
        if (isDigitLimitReached(running, number)) {
            return
        }
        val last = calculator.getLast()
        if (isDigit(last)) {
            val pattern = Pattern.compile("[\\d.]+$")
            val matcher = pattern.matcher(calculator.join())
            var endNumber = ""
            if (matcher.find()) {
                endNumber = matcher.group()
            }
            if ("0" == endNumber && "0" != number) {
                calculator.setAt(calculator.size() - 1, number)
            } else if ("0" != endNumber) {
                calculator.append(number)
            }
        } else {
            calculator.append(number)
        }

    }

    /**
     * Returns true on the first candidate that TextUtils.equals reports equal to input, and false
     * when none match or no candidates are given.
     */
    private fun isOneOf(input: String, vararg str: String): Boolean {
        for (s in str) {
            if (TextUtils.equals(input, s)) {
                return true
            }
        }
        return false
    }

    /**
     * Routes a key string to its handler, checking in this order: edit key, single digit,
     * operator, dot. "=" and unknown strings change nothing, and a null extra is ignored.
     */
    private fun handleInput(input: String?) {
        if (input == null) {
            return
        }
        when {
            isEditKey(input) -> {
                handleEditKey(input)
            }
            isDigit(input) -> {
                handleDigit(input)
            }
            isOperator(input) -> {
                handleOperator(input)
            }
            "." == input -> {
                handleDot(input)
            }
            "=" == input -> {}
        }

    }

    private fun isEditKey(input: String): Boolean {
        return isOneOf(input, "C", "B")
    }

    private fun isOperator(input: String): Boolean {
        return isOneOf(input, "+", "-", "×", "÷")
    }

    /**
     * Pattern.matches requires the whole string to be one digit, so an empty token or "12" both
     * fail.
     */
    private fun isDigit(input: String): Boolean {
        return Pattern.matches("\\d", input)
    }

    /**
     * On the logged-out path, the logo, sync icon and prompt each get their own PendingIntent to
     * LoginActivity, each with its own random request code.
     */
    private fun bindSignInIntents(context: Context, views: RemoteViews) {
        val logoIntent = PendingIntent.getActivity(
            context, UUID.randomUUID().hashCode(),
            LoginActivity.createIntent(context), PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.iv_logo, logoIntent)
        val syncIntent = PendingIntent.getActivity(
            context, UUID.randomUUID().hashCode(),
            LoginActivity.createIntent(context), PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.iv_sync, syncIntent)
        val noSignInIntent = PendingIntent.getActivity(
            context, UUID.randomUUID().hashCode(),
            LoginActivity.createIntent(context), PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.tv_no_sign_in, noSignInIntent)
    }

    /**
     * Clears only the per-entry fields: remarks, date, both chosen tags and the expression.
     * tabMode, the book and both fund accounts are kept, so consecutive entries share the same
     * mode, book and accounts.
     */
    private fun updateReset() {
        remarks = null
        date = 0L
        incomeTag = null
        expenditureTag = null
        val calculator = widgetState2Calculator()
        calculator?.clear()
    }

    /**
     * Saves the current entry. It returns without saving when mode 0 has no expenditure tag, when
     * mode 1 has no income tag, or when the amount is not above zero; mode 2 has no tag check. In
     * each of these cases the state is kept as it was.
     */
    private fun submitAccount(context: Context) {
        if (tabMode == 0 && expenditureTag == null) {
            return
        }
        if (tabMode == 1 && incomeTag == null) {
            return
        }
        val calculator = widgetState2Calculator()!!
        // The amount comes from parsing the joined expression with NumberParser.parseDoubleOrZero,
        // wrapped with BigDecimal.valueOf. An amount of zero or less stops the save.
        val money = BigDecimal.valueOf(NumberParser.parseDoubleOrZero(calculator.join()))
        if (money <= BigDecimal.ZERO) {
            return
        }
        val bookkeep = MibeTix()
        bookkeep.setMibeTixBook(widgetState2Book())
        // Mode 0 saves amount type 0 with the expenditure tag. Modes 1 and 2 both save amount type
        // 1 with the income tag.
        bookkeep.setTag(if (tabMode == 0) expenditureTag else incomeTag)
        bookkeep.setAmountType(if (tabMode == 0) 0 else 1)
        bookkeep.setAmount(money)
        bookkeep.setMemo(remarks)
        // A picked date is used for both timestamps. Otherwise each timestamp reads the current
        // time on its own.
        bookkeep.setCreateTime(if (date > 0L) date else System.currentTimeMillis())
        bookkeep.setInsertTime(if (date > 0L) date else System.currentTimeMillis())
        // Mode 0 records only the source account. Modes 1 and 2 record both the destination and
        // the source.
        if (tabMode == 0) {
            bookkeep.setToAccountFundInfo(null)
            bookkeep.setFromAccountFundInfo(fundInfoFrom)
        } else {
            bookkeep.setToAccountFundInfo(fundInfoTo)
            bookkeep.setFromAccountFundInfo(fundInfoFrom)
        }
        // The entry is a new MibeTix, so this uses whatever pairing code the model starts with, or
        // a random UUID string when that code is empty.
        val pairCode = if (TextUtils.isEmpty(bookkeep.getPairingCode())) UUID.randomUUID().toString() else bookkeep.getPairingCode()
        // Both amount types split into a paired path and a single path. The paired path runs when
        // both accounts are set and both report isCommonZero(); for amount type 1 it also requires
        // mode 2. It writes the entry plus a mirrored copy, and the two share one pairing code.
        // The single path clears the pairing code and writes one row.
        if (bookkeep.getAmountType() == 0) {
            // 支出
            if (bookkeep.getFromAccountFundInfo() != null && bookkeep.getFromAccountFundInfo().isCommonZero()
                && bookkeep.getToAccountFundInfo() != null && bookkeep.getToAccountFundInfo().isCommonZero()
            ) {
                bookkeep.setPairingCode(pairCode)

                // The mirrored copy shares the entry's amount, book, memo and pairing code. It
                // takes both timestamps from the entry's insert time and starts with id and server
                // id 0. Its accounts are the companion ones swapped: fundInfoFrom becomes its
                // destination and fundInfoTo its source. Its tag comes from MibeTixTagDao.
                val bookkeepCopy = MibeTix()
                bookkeepCopy.setId(0)
                bookkeepCopy.setServerId(0)
                bookkeepCopy.setAmountType(0)
                bookkeepCopy.setAmount(bookkeep.getAmount())
                bookkeepCopy.setPairingCode(bookkeep.getPairingCode())
                bookkeepCopy.setMibeTixBook(bookkeep.getMibeTixBook())
                bookkeepCopy.setMemo(bookkeep.getMemo())
                bookkeepCopy.setToAccountFundInfo(fundInfoFrom)
                bookkeepCopy.setFromAccountFundInfo(fundInfoTo)
                val repayTheCard = MibeTixTagDao().findOtherByType(2)
                bookkeepCopy.setTag(repayTheCard)
                bookkeepCopy.setCreateTime(bookkeep.getInsertTime())
                bookkeepCopy.setInsertTime(bookkeep.getInsertTime())

                val list = ArrayList<MibeTix>()
                list.add(bookkeep)
                list.add(bookkeepCopy)
                // Both rows are inserted in list order, and each takes the id returned by insert
                // before the list is passed to DataOperateIntentService.
                for (item in list) {
                    item.setId(MibeTixDao().insert(item))
                }

                // After the service call, every widget is refreshed and the entry fields are
                // reset.
                DataOperateIntentService.startMibeTixListAdd(context, list)
                // 更新小部件
                WidgetUpdater.updateAllWidgets(context)

                updateReset()
            } else {
                // 普通消费
                bookkeep.setPairingCode(null)
                // Only a positive insert id counts as success. On success, the saved row goes to
                // DataOperateIntentService, all widgets refresh and the fields reset. Otherwise
                // nothing else happens, and the entry is kept for another press of OK.
                val id = MibeTixDao().insert(bookkeep)
                if (id > 0) {
                    bookkeep.setId(id)

                    DataOperateIntentService.startMibeTixAdd(context, bookkeep)
                    // 更新小部件
                    WidgetUpdater.updateAllWidgets(context)

                    updateReset()
                }
            }
        } else if (bookkeep.getAmountType() == 1) {
            // 判断如果是转账，且都是金融账户
            if (tabMode == 2
                && bookkeep.getFromAccountFundInfo() != null && bookkeep.getFromAccountFundInfo().isCommonZero()
                && bookkeep.getToAccountFundInfo() != null && bookkeep.getToAccountFundInfo().isCommonZero()
            ) {
                bookkeep.setPairingCode(pairCode)

                // This is the same mirrored pair as the amount type 0 path, except the copy has
                // amount type 1 and the tag MibeTixTagDao finds by id 3.
                val bookkeepCopy = MibeTix()
                bookkeepCopy.setId(0)
                bookkeepCopy.setServerId(0)
                bookkeepCopy.setAmountType(1)
                bookkeepCopy.setAmount(bookkeep.getAmount())
                bookkeepCopy.setPairingCode(bookkeep.getPairingCode())
                bookkeepCopy.setMibeTixBook(bookkeep.getMibeTixBook())
                bookkeepCopy.setMemo(bookkeep.getMemo())
                bookkeepCopy.setToAccountFundInfo(fundInfoFrom)
                bookkeepCopy.setFromAccountFundInfo(fundInfoTo)
                val transferAccount = MibeTixTagDao().findById(3)
                bookkeepCopy.setTag(transferAccount)
                bookkeepCopy.setCreateTime(bookkeep.getInsertTime())
                bookkeepCopy.setInsertTime(bookkeep.getInsertTime())

                val list = ArrayList<MibeTix>()
                list.add(bookkeep)
                list.add(bookkeepCopy)
                for (item in list) {
                    item.setId(MibeTixDao().insert(item))
                }

                DataOperateIntentService.startMibeTixListAdd(context, list)
                // 更新小部件
                WidgetUpdater.updateAllWidgets(context)

                updateReset()
            } else {
                // A single amount type 1 row follows the same success rule as the single amount
                // type 0 path.
                bookkeep.setPairingCode(null)
                val id = MibeTixDao().insert(bookkeep)
                if (id > 0) {
                    bookkeep.setId(id)

                    DataOperateIntentService.startMibeTixAdd(context, bookkeep)
                    // 更新小部件
                    WidgetUpdater.updateAllWidgets(context)

                    updateReset()
                }
            }
        }
    }

    /**
     * Entry point for every broadcast. super.onReceive first dispatches the standard widget
     * actions, such as updates, to onUpdate. A null intent or action returns at once. Otherwise
     * the action is applied to the shared state, and onUpdate runs at the end for every instance
     * of this provider. As a result, every action with a non-null name, including standard ones,
     * ends with a full rebuild of all instances.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        val action = intent?.action ?: return
        // context must be non-null here. getAppWidgetIds lists every placed instance of this
        // provider, and both the grid notifications and the final onUpdate use that list.
        val mComponentName = ComponentName(context!!, KeepAccountAppWidget::class.java)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(mComponentName)
        when (action) {
            "com.melvoza.obvabex.action.BOOK_DELETE_ACTION" -> {
                // The selected book is cleared only when its id matches the deleted one.
                // widgetState2Book runs first, so a missing book becomes the default before the
                // comparison. A cleared book is recreated as the default on the next read.
                val book = intent.getSerializableExtra("com.melvoza.obvabex.action.EXTRA_DATA") as MibeTixBook?
                val mibeTixBook = widgetState2Book()
                if (mibeTixBook?.getId() == book?.getId()) {
                    Companion.book = null
                }
            }
            "com.melvoza.obvabex.action.FUND_INFO_DELETE_ACTION" -> {
                // Each side is checked on its own, so an account used as both source and
                // destination is removed from both.
                val fundInfo = intent.getSerializableExtra("com.melvoza.obvabex.action.EXTRA_DATA") as MibeTixFundInfo?
                if (fundInfoTo?.getId() == fundInfo?.getId()) {
                    fundInfoTo = null
                }

                if (fundInfoFrom?.getId() == fundInfo?.getId()) {
                    fundInfoFrom = null
                }
            }
            "com.melvoza.obvabex.action.SWITCH_TRANSFER" -> {
                // Switching modes keeps the amount, tags and accounts. Only the grid shown in the
                // new mode is told to reload, and the final onUpdate redraws the switch buttons.
                // Mode 2 shows the expenditure grid, so that is the one reloaded.
                tabMode = 2
                appWidgetManager.notifyAppWidgetViewDataChanged(
                    appWidgetIds, R.id.gv_expenditure_view
                )
            }
            "com.melvoza.obvabex.appwidget.APPWIDGET_REFRESH_RESET" -> {
                // Unlike APPWIDGET_REFRESH, this action first clears the entry fields through
                // updateReset. It then reloads the grid of the current mode: income for mode 1,
                // expenditure otherwise.
                updateReset()
                if (tabMode == 1) {
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gv_income_view)
                } else {
                    appWidgetManager.notifyAppWidgetViewDataChanged(
                        appWidgetIds,
                        R.id.gv_expenditure_view
                    )
                }
            }
            "com.melvoza.obvabex.action.HANDLE_BACKSPACE" -> {
                // The backspace, clear, dot and digit actions all pass the EXTRA_DATA string to
                // handleInput, which picks the handler from that string rather than from the
                // action.
                val backSpace = intent.getStringExtra("com.melvoza.obvabex.action.EXTRA_DATA")
                handleInput(backSpace)
            }
            "com.melvoza.obvabex.action.SWITCH_IN_COME" -> {
                tabMode = 1
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gv_income_view)
            }
            "com.melvoza.obvabex.action.SWITCH_EXPENDITURE" -> {
                tabMode = 0
                appWidgetManager.notifyAppWidgetViewDataChanged(
                    appWidgetIds,
                    R.id.gv_expenditure_view
                )
            }
            "com.melvoza.obvabex.appwidget.CHOOSE_BOOK" -> {
                // The book is cast as non-null, so this action needs a MibeTixBook under
                // EXTRA_DATA, which sendChooseBook supplies.
                val book = intent.getSerializableExtra("com.melvoza.obvabex.action.EXTRA_DATA") as MibeTixBook
                Companion.book = book
            }
            "com.melvoza.obvabex.appwidget.ACTION_KEEP_ACCOUNT_UPDATE_REMARKS" -> {
                val remark = intent.getStringExtra("com.melvoza.obvabex.action.EXTRA_DATA")
                // A null value clears the stored remarks.
                remarks = remark
            }
            "com.melvoza.obvabex.appwidget.ACTION_KEEP_ACCOUNT_UPDATE_DATE" -> {
                val date = intent.getLongExtra("com.melvoza.obvabex.action.EXTRA_DATA", 0L)
                // A value of 0, or a missing extra, clears the picked date, and the widget shows
                // today again.
                Companion.date = date
            }
            "com.melvoza.obvabex.appwidget.CHOOSE_FUND_INFO" -> {
                val extras = intent.extras
                // If the intent has no extras, return leaves onReceive before the final onUpdate.
                // A missing EXTRA_DATA2 reads as false and stores into the destination side, while
                // true stores into the source side. The fund info is cast as non-null, so
                // EXTRA_DATA must be present.
                val isFromSide = extras?.getBoolean("com.melvoza.obvabex.action.EXTRA_DATA2") ?: return
                if (isFromSide) {
                    fundInfoFrom = intent.getSerializableExtra("com.melvoza.obvabex.action.EXTRA_DATA") as MibeTixFundInfo
                } else {
                    fundInfoTo = intent.getSerializableExtra("com.melvoza.obvabex.action.EXTRA_DATA") as MibeTixFundInfo
                }
            }
            "com.melvoza.obvabex.action.PREVIOUS_PAGE_CATEGORY" -> {

            }
            "com.melvoza.obvabex.appwidget.APPWIDGET_REFRESH" -> {
                if (tabMode == 1) {
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gv_income_view)
                } else {
                    appWidgetManager.notifyAppWidgetViewDataChanged(
                        appWidgetIds,
                        R.id.gv_expenditure_view
                    )
                }
            }
            "com.melvoza.obvabex.action.NEXT_PAGE_CATEGORY" -> {

            }
            "com.melvoza.obvabex.action.TAG_DELETE_ACTION" -> {
                // The deleted tag is compared by id with each chosen tag, and each side that
                // matches is cleared and has its grid reloaded. If both the deleted tag and a
                // chosen tag are null, they compare equal, null is written again and that grid
                // still reloads.
                val tag = intent.getSerializableExtra("com.melvoza.obvabex.action.EXTRA_DATA") as MibeTixTag?
                if (tag?.getId() == expenditureTag?.getId()) {
                    expenditureTag = null
                    appWidgetManager.notifyAppWidgetViewDataChanged(
                        appWidgetIds,
                        R.id.gv_expenditure_view
                    )
                }

                if (tag?.getId() == incomeTag?.getId()) {
                    incomeTag = null
                    appWidgetManager.notifyAppWidgetViewDataChanged(
                        appWidgetIds,
                        R.id.gv_income_view
                    )
                }
            }
            "com.melvoza.obvabex.action.HANDLE_DOT" -> {
                val dot = intent.getStringExtra("com.melvoza.obvabex.action.EXTRA_DATA")
                handleInput(dot)
            }
            "com.melvoza.obvabex.appwidget.CATEGORY_CHOOSE_ITEM" -> {
                // A tag of type 2 becomes the expenditure choice, and any other type becomes the
                // income choice; the matching grid is then reloaded. A null tag changes nothing
                // apart from the final rebuild.
                val tag = intent.getSerializableExtra("com.melvoza.obvabex.action.EXTRA_DATA") as MibeTixTag?
                if (tag != null) {
                    if (tag.getType() == 2) {
                        // 支出
                        expenditureTag = tag
                        appWidgetManager.notifyAppWidgetViewDataChanged(
                            appWidgetIds,
                            R.id.gv_expenditure_view
                        )
                    } else {
                        // 收入
                        incomeTag = tag
                        appWidgetManager.notifyAppWidgetViewDataChanged(
                            appWidgetIds,
                            R.id.gv_income_view
                        )
                    }
                }
            }
            "com.melvoza.obvabex.action.HANDLE_OK" -> {
                // submitAccount may save the entry or return without saving. Either way, the
                // current mode's grid is reloaded afterwards.
                submitAccount(context)
                if (tabMode == 1) {
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gv_income_view)
                } else {
                    appWidgetManager.notifyAppWidgetViewDataChanged(
                        appWidgetIds,
                        R.id.gv_expenditure_view
                    )
                }
            }
            "com.melvoza.obvabex.action.HANDLE_CLEAR" -> {
                val clear = intent.getStringExtra("com.melvoza.obvabex.action.EXTRA_DATA")
                handleInput(clear)
            }
            "com.melvoza.obvabex.action.HANDLE_DIGIT" -> {
                val number = intent.getStringExtra("com.melvoza.obvabex.action.EXTRA_DATA")
                handleInput(number)
            }
        }
        // 刷新
        onUpdate(context, appWidgetManager, appWidgetIds)
    }

    /**
     * 计算器输入的算式，按输入顺序保存每个字符
     */
    private class Expression {
        /**
         * Holds the tokens in input order; the key handlers add one key per token: digits, "." and
         * operators. setAt replaces a token in place.
         */
        private var mTextList: MutableList<String> = mutableListOf()

        /**
         * Empty strings are never stored, so getLast returns an empty string only when the list is
         * empty.
         */
        fun append(input: String) {
            if (!TextUtils.isEmpty(input)) {
                mTextList.add(input)
            }
        }

        /**
         * On an empty list it returns an empty string, which isDigit and isOperator both reject.
         * The handlers therefore treat an empty expression like one that ends in a non-digit.
         */
        fun getLast(): String {
            return if (mTextList.size > 0) {
                mTextList[mTextList.size - 1]
            } else ""
        }

        fun size(): Int {
            return mTextList.size
        }

        /**
         * An empty expression is left unchanged.
         */
        fun removeLast() {
            if (mTextList.size > 0) {
                mTextList.removeAt(mTextList.size - 1)
            }
        }

        /**
         * Replaces the list rather than clearing it in place.
         */
        fun clear() {
            mTextList = mutableListOf()
        }

        /**
         * The displayed amount and the value parsed in submitAccount both come from this joined
         * string.
         */
        fun join(): String {
            return StringUtils.join(mTextList.toTypedArray())
        }

        /**
         * Indices at or past the end are ignored. The callers pass size() - 1 after reading the
         * last token.
         */
        fun setAt(sourceIndex: Int, value: String) {
            if (sourceIndex < mTextList.size) {
                mTextList[sourceIndex] = value
            }
        }
    }

    /**
     * Nothing is set up when the first instance is added or torn down when the last is removed.
     * The companion state therefore survives removing every instance for as long as the process
     * lives.
     */
    override fun onEnabled(context: Context) {}

    override fun onDisabled(context: Context) {}

    companion object {
        /**
         * The companion holds the shared entry state. Each broadcast is handled by a new provider
         * instance, so instance fields would not last from one key press to the next. These static
         * fields live only in memory and are shared by every placed instance.
         */
        private var remarks: String? = null
        /**
         * Epoch milliseconds of the picked day. 0 means none, and submitAccount then stamps the
         * current time.
         */
        private var date: Long = 0L

        /**
         * 0 支出，1 收入，2 转账
         */
        private var tabMode: Int = 0
        /**
         * Null until a book is chosen, and again after the chosen book is deleted; read it through
         * widgetState2Book.
         */
        private var book: MibeTixBook? = null

        /**
         * The four selections can be read from outside but are set only inside this class.
         */
        var fundInfoTo: MibeTixFundInfo? = null
            private set
        var fundInfoFrom: MibeTixFundInfo? = null
            private set
        var expenditureTag: MibeTixTag? = null
            private set
        var incomeTag: MibeTixTag? = null
            private set
        /**
         * Created on first use by widgetState2Calculator and replaced by nothing else; clear only
         * empties it.
         */
        private var calculator: Expression? = null

        private fun widgetState2Calculator(): Expression? {
            if (calculator == null) {
                calculator = Expression()
            }
            return calculator
        }

        /**
         * Each broadcast helper builds an explicit intent to this provider and puts the payload
         * under EXTRA_DATA. It sets the intent's data to the intent's own intent-scheme URI before
         * sending, and onReceive handles the action.
         */
        @JvmStatic
        fun broadcastBookDelete(context: Context, book: MibeTixBook?) {
            val chooseIntent = Intent(
                context,
                KeepAccountAppWidget::class.java
            )
            chooseIntent.action = "com.melvoza.obvabex.action.BOOK_DELETE_ACTION"
            chooseIntent.putExtra("com.melvoza.obvabex.action.EXTRA_DATA", book)
            chooseIntent.data = Uri.parse(chooseIntent.toUri(Intent.URI_INTENT_SCHEME))
            context.sendBroadcast(chooseIntent)
        }

        @JvmStatic
        fun broadcastFundInfoDelete(context: Context, fundInfo: MibeTixFundInfo?) {
            val chooseIntent = Intent(
                context,
                KeepAccountAppWidget::class.java
            )
            chooseIntent.action = "com.melvoza.obvabex.action.FUND_INFO_DELETE_ACTION"
            chooseIntent.putExtra("com.melvoza.obvabex.action.EXTRA_DATA", fundInfo)
            chooseIntent.data = Uri.parse(chooseIntent.toUri(Intent.URI_INTENT_SCHEME))
            context.sendBroadcast(chooseIntent)
        }

        @JvmStatic
        fun broadcastTagDelete(context: Context, tag: MibeTixTag?) {
            val chooseIntent = Intent(
                context,
                KeepAccountAppWidget::class.java
            )
            chooseIntent.action = "com.melvoza.obvabex.action.TAG_DELETE_ACTION"
            chooseIntent.putExtra("com.melvoza.obvabex.action.EXTRA_DATA", tag)
            chooseIntent.data = Uri.parse(chooseIntent.toUri(Intent.URI_INTENT_SCHEME))
            context.sendBroadcast(chooseIntent)
        }

        /**
         * Returns the chosen book, or creates and stores a default book with id 0 and a fixed name
         * when none is set. The result is non-null until a book deletion clears it.
         */
        fun widgetState2Book(): MibeTixBook? {
            if (book == null) {
                book = MibeTixBook().apply {
                    this.setId(0)
                    this.setName("我的")
                }
            }
            return book
        }

        /**
         * Sends the plain refresh action, which reloads the current grid and rebuilds every
         * instance without touching the entry.
         */
        @JvmStatic
        fun broadcastRefresh(context: Context) {
            val refreshIntent = Intent(
                context,
                KeepAccountAppWidget::class.java
            )
            refreshIntent.action = "com.melvoza.obvabex.appwidget.APPWIDGET_REFRESH"
            refreshIntent.data = Uri.parse(refreshIntent.toUri(Intent.URI_INTENT_SCHEME))
            context.sendBroadcast(refreshIntent)
        }

        /**
         * Stores the given book through the CHOOSE_BOOK branch of onReceive.
         */
        fun sendChooseBook(context: Context, book: MibeTixBook) {
            val chooseIntent = Intent(
                context,
                KeepAccountAppWidget::class.java
            )
            chooseIntent.action = "com.melvoza.obvabex.appwidget.CHOOSE_BOOK"
            chooseIntent.putExtra("com.melvoza.obvabex.action.EXTRA_DATA", book)
            chooseIntent.data = Uri.parse(chooseIntent.toUri(Intent.URI_INTENT_SCHEME))
            context.sendBroadcast(chooseIntent)
        }

        /**
         * date is in epoch milliseconds, and 0 clears the picked date.
         */
        fun sendDateUpdate(context: Context, date: Long) {
            val dateChangeIntent = Intent(
                context,
                KeepAccountAppWidget::class.java
            )
            dateChangeIntent.action = "com.melvoza.obvabex.appwidget.ACTION_KEEP_ACCOUNT_UPDATE_DATE"
            dateChangeIntent.putExtra("com.melvoza.obvabex.action.EXTRA_DATA", date)
            dateChangeIntent.data = Uri.parse(dateChangeIntent.toUri(Intent.URI_INTENT_SCHEME))
            context.sendBroadcast(dateChangeIntent)
        }

        /**
         * isFromSide is sent as EXTRA_DATA2. true sets the source account and false sets the
         * destination.
         */
        fun sendChooseFundInfo(
            context: Context,
            fundInfo: MibeTixFundInfo,
            isFromSide: Boolean
        ) {
            val chooseIntent = Intent(
                context,
                KeepAccountAppWidget::class.java
            )
            chooseIntent.action = "com.melvoza.obvabex.appwidget.CHOOSE_FUND_INFO"
            chooseIntent.putExtra("com.melvoza.obvabex.action.EXTRA_DATA", fundInfo)
            chooseIntent.putExtra("com.melvoza.obvabex.action.EXTRA_DATA2", isFromSide)
            chooseIntent.data = Uri.parse(chooseIntent.toUri(Intent.URI_INTENT_SCHEME))
            context.sendBroadcast(chooseIntent)
        }

        /**
         * A null remarks value clears the stored remarks when it is received.
         */
        fun sendRemarksUpdate(context: Context, remarks: String?) {
            val remarksIntent = Intent(
                context,
                KeepAccountAppWidget::class.java
            )
            remarksIntent.action = "com.melvoza.obvabex.appwidget.ACTION_KEEP_ACCOUNT_UPDATE_REMARKS"
            remarksIntent.putExtra("com.melvoza.obvabex.action.EXTRA_DATA", remarks)
            remarksIntent.data = Uri.parse(remarksIntent.toUri(Intent.URI_INTENT_SCHEME))
            context.sendBroadcast(remarksIntent)
        }
    }
}
