/*
 * Shows a budget screen with two modes: one month's budget as a bar chart, a daily line chart and
 * a row of tag cards, or a whole year as a list of month entries. onCreate builds the binding and
 * the BudgetViewModel, then setupViews configures the charts and lists, bindListeners wires clicks
 * and LiveData observers, and initBudgetState picks the month and asks for data. Loads go through
 * the view model, and results come back only through the two observers: the month observer calls
 * renderBudget and the list observer calls yearAdapter.setNewData. The fields selectedMonth,
 * budgetType and displayMode are shared by every render step. String events sent over EventBus
 * either trigger a reload or redraw the cached month.
 */
package com.melvoza.obvabex.module.mibetix.activity

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import app.binding.BudgetBinding
import app.prefs.PrefsHelper
import app.share.ShareHelper
import app.ui2.SpanUtils
import com.melvoza.obvabex.App
import com.melvoza.obvabex.R
import com.melvoza.obvabex.database.model.MonthBudgetData
import com.melvoza.obvabex.dialog.MonthPickerDialog
import com.melvoza.obvabex.dialog.PromptQuotaDialog
import com.melvoza.obvabex.module.mibetix.adapter.TagBudgetAdapter
import com.melvoza.obvabex.module.mibetix.adapter.YearBudgetAdapter
import com.melvoza.obvabex.module.mibetix.dialog.BudgetDetailDialog2
import com.melvoza.obvabex.module.mibetix.viewmodel.BudgetViewModel
import com.melvoza.obvabex.setFullScreen
import com.melvoza.obvabex.setOnSingleClickListener
import com.baidu.mobstat.StatService
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointF
import java.math.BigDecimal
import java.text.DecimalFormat
import density.DensityUtils
import org.jetbrains.anko.internals.AnkoInternals
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.LocalDate

class BudgetActivity : AppCompatActivity() {
    companion object {
        /**
         * The type constant decides which MonthBudgetData fields feed the bars, the daily line and
         * the tag list.
         */
        private const val TYPE_EXPEND = 0
        private const val TYPE_INCOME = 1
        /**
         * The display mode decides whether the month scroll view or the year list is visible, and
         * whether loadBudget fetches one month or a whole year.
         */
        private const val DISPLAY_MODE_MONTHLY = 0
        private const val DISPLAY_MODE_YEARLY = 1

        /**
         * Reads the "is_open_budget" preference and falls back to true when it has never been
         * written, so the budget counts as open until closeBudget stores false.
         */
        @JvmStatic
        val isBudgetOpen: Boolean get() = PrefsHelper.getBooleanOr("is_open_budget", true)

        fun openBudget() {
            PrefsHelper.putBoolean("is_open_budget", true)
        }

        fun closeBudget() {
            PrefsHelper.putBoolean("is_open_budget", false)
        }

        @JvmStatic
        fun startBudget(context: Context) {
            // Passes no extras, so initBudgetState keeps the current month.
            AnkoInternals.internalStartActivity(context, BudgetActivity::class.java, emptyArray())
        }

        @JvmStatic
        fun startBudgetForMonth(context: Context, year: Int, month: Int) {
            // Passes the year and month as extras. initBudgetState reads them only when both are
            // present and builds LocalDate(year, month, 1), so month must be 1-based, as in Joda's
            // monthOfYear.
            AnkoInternals.internalStartActivity(
                context,
                BudgetActivity::class.java,
                arrayOf("year" to year, "month" to month),
            )
        }
    }

    /**
     * Assigned in onCreate before any other method touches a view.
     */
    private lateinit var binding: BudgetBinding
    /**
     * Both adapters are created lazily, on first access in setupViews.
     */
    private val tagAdapter by lazy { TagBudgetAdapter() }
    private val yearAdapter by lazy { YearBudgetAdapter() }
    /**
     * Must be assigned before bindListeners registers its observers and before initBudgetState
     * calls loadBudget.
     */
    private lateinit var viewModel: BudgetViewModel
    /**
     * Only the year and month are read by loads and labels. The line chart takes its day range
     * from dayOfMonth().maximumValue, so the day part never changes the result.
     */
    private var selectedMonth = LocalDate.now()
    private var budgetType = TYPE_EXPEND
    private var displayMode = DISPLAY_MODE_MONTHLY
    /**
     * Keeps the field and the header label in step. In yearly mode setDisplayMode later shortens
     * the label to the year.
     */
    private fun setSelectedMonth(date: LocalDate) {
        selectedMonth = date
        binding.tvChooseYearMonth.text = date.toString("yyyy.MM")
    }

    /**
     * In monthly mode the view redraws from the LiveData value already cached, with no new load. A
     * null value makes renderBudget clear both charts. In yearly mode only the adapter type and
     * the list title change.
     */
    private fun setBudgetType(type: Int) {
        budgetType = type
        if (displayMode == DISPLAY_MODE_MONTHLY) {
            renderBudget(viewModel.getMonthBudget().value)
            return
        }
        yearAdapter.setType(type)
        binding.tvYearBudgetLabel.text = if (type == TYPE_EXPEND) {
            "${selectedMonth.toString("yyyy")}年每月总预算(支出)"
        } else {
            "${selectedMonth.toString("yyyy")}年每月总预算(收入)"
        }
    }

    /**
     * Only toggles visibility and labels and never loads data. Every caller either calls
     * loadBudget or asks the view model directly afterwards.
     */
    private fun setDisplayMode(mode: Int) {
        displayMode = mode
        if (mode == DISPLAY_MODE_MONTHLY) {
            binding.tvYearBudgetLabel.visibility = View.GONE
            binding.rvYearBudgetRecycle.visibility = View.GONE
            binding.svMonthView.visibility = View.VISIBLE
            binding.tvChooseYearMonth.text = selectedMonth.toString("yyyy.MM")
            return
        }

        binding.tvYearBudgetLabel.visibility = View.VISIBLE
        binding.rvYearBudgetRecycle.visibility = View.VISIBLE
        binding.svMonthView.visibility = View.GONE
        binding.tvChooseYearMonth.text = selectedMonth.toString("yyyy")
        yearAdapter.setType(budgetType)
        binding.tvYearBudgetLabel.text = if (budgetType == TYPE_EXPEND) {
            "${selectedMonth.toString("yyyy")}年每月总预算(支出)"
        } else {
            "${selectedMonth.toString("yyyy")}年每月总预算(收入)"
        }
    }

    /**
     * Needs viewModel to be assigned already, because the observers at the end read its LiveData.
     */
    private fun bindListeners() {
        findViewById<View>(R.id.iv_back).setOnSingleClickListener { onBackPressed() }
        binding.tvChooseYearMonth.setOnSingleClickListener {
            // The picker opens on the current selection. The selection callback below decides both
            // the month and the mode.
            val dialog = MonthPickerDialog(
                this,
                selectedMonth.year,
                selectedMonth.monthOfYear,
                true,
            )
            dialog.setOnMonthSelectListener { year, month ->
                setSelectedMonth(LocalDate(year, month, 1))
                // Whether the picker was in year mode (its monthMode: the month wheel hidden)
                // decides the display mode. It must be set before loadBudget, which branches on
                // displayMode.
                val mode = if (dialog.isMonthMode) DISPLAY_MODE_YEARLY else DISPLAY_MODE_MONTHLY
                setDisplayMode(mode)
                loadBudget()
            }
            dialog.show()
        }
        // A radio group fires for the button being unchecked as well as the one being checked, so
        // onCheckedChanged acts only on the event where isChecked is true.
        binding.radioBtnIncome.setOnCheckedChangeListener { view, isChecked -> onCheckedChanged(view, isChecked) }
        binding.radioBtnExpenditure.setOnCheckedChangeListener { view, isChecked -> onCheckedChanged(view, isChecked) }
        // Editing needs a logged-in user. Otherwise a login prompt is shown and the edit screen is
        // not opened.
        binding.tvEdit.setOnSingleClickListener {
            if (!App.getInstance().isLoggedIn) {
                ShareHelper.showLoginPrompt(this)
                return@setOnSingleClickListener
            }
            BudgetEditActivity.Companion.start(
                this,
                selectedMonth.year,
                selectedMonth.monthOfYear,
            )
        }
        // Writes the preference on every toggle and shows an explanatory dialog only when turning
        // the budget off. initBudgetState assigns isChecked after this listener is attached, so if
        // the stored value differs from the layout's initial state this listener runs at startup
        // too.
        binding.cbBudget.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                openBudget()

            } else {
                closeBudget()
                AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("关闭后快账首页将不再显示预算功能，如需重新展示可点击快账首页右上角->更多功能->月度预算，可重新开启快账首页的预算功能")
                    .setPositiveButton("知道了", null)
                    .create().show()
            }
            // Sent in both branches. This activity's own onRefreshBudget receives it but matches
            // neither of its tags, so nothing here reacts.
            EventBus.getDefault().post("event_fast_account_list_refresh")
        }
        // A tag card opens its detail dialog only when the quota allows it, a month budget is
        // loaded and the item exists. Any missing value returns silently.
        tagAdapter.setOnItemClickListener { _, _, position ->
            if (App.getInstance().getQuota().isMibeTixLimited) {
                PromptQuotaDialog.create(
                    this,
                    false,
                    App.getInstance().getQuota().isRecommendEnabled,
                ).show()
                return@setOnItemClickListener
            }

            val budget = viewModel.getMonthBudget().value ?: return@setOnItemClickListener
            val totalId = budget.getId()
            val tagId = tagAdapter.getItem(position)?.tagId ?: return@setOnItemClickListener
            BudgetDetailDialog2(
                budget.getYear(),
                budget.getMonth(),
                totalId,
                tagId,
                this,
            ).show()
        }
        // Jumping from the year list to a month calls the view model directly instead of
        // loadBudget. The result reaches renderBudget through the month observer once the scroll
        // view is visible again.
        yearAdapter.setOnItemClickListener { _, _, position ->
            val budget = yearAdapter.getItem(position) ?: return@setOnItemClickListener
            setSelectedMonth(LocalDate(budget.getYear(), budget.getMonth(), 1))
            viewModel.loadMonthBudget(budget.getYear(), budget.getMonth())
            setDisplayMode(DISPLAY_MODE_MONTHLY)
        }
        // Only shows the quota prompt. When the quota is not limited, tapping the subtitle does
        // nothing.
        binding.tvMonthEverydayTotalBudgetChartSubDesc.setOnSingleClickListener {
            if (App.getInstance().getQuota().isMibeTixLimited) {
                PromptQuotaDialog.create(
                    this,
                    false,
                    App.getInstance().getQuota().isRecommendEnabled,
                ).show()
            }
        }
        // Both observers are bound to this activity's lifecycle, so updates arrive only while it
        // is started and stop at destroy.
        viewModel.getMonthBudget().observe(this) { budget ->
            renderBudget(budget)
        }
        viewModel.getMonthBudgetList().observe(this) { budgets ->
            yearAdapter.setNewData(budgets)
        }
    }

    /**
     * The bar chart has its x axis hidden, so the six bars are told apart only by their colours
     * and legend entries.
     */
    private fun setupBarChart() = with(binding.budgetMonthChart) {
        setExtraOffsets(10f, 10f, 10f, 10f)
        setNoDataText("没有可查看数据")
        description.isEnabled = false
        setDrawValueAboveBar(true)
        xAxis.setDrawGridLines(false)
        isScaleEnabled = false
        // The animation is started here, before any data is set.
        animateXY(1000, 1000, Easing.EasingOption.Linear, Easing.EasingOption.Linear)
        getAxisLeft().apply {
            axisMinimum = 0f
            gridColor = Color.parseColor("#e5e5e5")
            axisLineColor = Color.parseColor("#e5e5e5")
            valueFormatter = object : IAxisValueFormatter {
                private val decimalFormat = DecimalFormat("##0")
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    // Values below 10000 print as whole numbers, so 9999 shows as "9999". Larger
                    // values are divided by 10000 and given a W suffix, so 25000 shows as "2.50W".
                    return if (value.toDouble() < 10000) {
                        decimalFormat.format(value)
                    } else {
                        "%.2fW".format(value.toDouble() / 10000)
                    }
                }
            }
        }
        axisRight.isEnabled = false
        xAxis.isEnabled = false
        legend.apply {
            isWordWrapEnabled = true
            verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
            setDrawInside(false)
            formSize = 10f
            formToTextSpace = 4f
            xEntrySpace = 6f
            yEntrySpace = 3f
        }
    }

    /**
     * The line chart plots a daily line of actual amounts and a flat daily budget line, with a
     * marker on tap.
     */
    private fun setupLineChart() = with(binding.budgetMonthEverydayChart) {
        setExtraOffsets(10f, 10f, 10f, 10f)
        setNoDataText("没有可查看数据")
        description.isEnabled = false
        isScaleEnabled = false
        marker = object : MarkerView(this@BudgetActivity, R.layout.custom_marker_black_view) {
            var tvText: TextView? = findViewById<TextView?>(R.id.tv_text)
            override fun refreshContent(e: Entry?, highlight: Highlight?) {
                // The entry data carries the day label set in renderLineChart, so the marker shows
                // that label above the y value.
                tvText?.text = "${e?.data}\n${e?.y}元"
                super.refreshContent(e, highlight)
            }

            override fun getOffset(): MPPointF {
                // Centres the marker above the tapped point. For a 100 px wide marker the x offset
                // is -50, and the y offset of -height lifts its bottom edge to the point.
                return MPPointF(-(width / 2).toFloat(), -height.toFloat())
            }
        }
        animateXY(1000, 1000, Easing.EasingOption.Linear, Easing.EasingOption.Linear)
        getAxisLeft().apply {
            axisMinimum = 0f
            gridColor = Color.parseColor("#e5e5e5")
            axisLineColor = Color.parseColor("#e5e5e5")
            valueFormatter = object : IAxisValueFormatter {
                private val decimalFormat = DecimalFormat("##0")
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    return if (value.toDouble() < 10000) {
                        decimalFormat.format(value)
                    } else {
                        "%.2fW".format(value.toDouble() / 10000)
                    }
                }
            }
        }
        axisRight.isEnabled = false
        xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            gridColor = Color.parseColor("#e5e5e5")
            axisLineColor = Color.parseColor("#e5e5e5")
        }
        legend.apply {
            form = Legend.LegendForm.LINE
            isWordWrapEnabled = true
            verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
            setDrawInside(false)
            formSize = 8f
            formToTextSpace = 4f
            xEntrySpace = 6f
        }
    }

    /**
     * Sets up both charts and attaches each list to its adapter along with its spacing rules.
     */
    private fun setupViews() {
        setupBarChart()
        binding.rvBudgetTagRecycle.apply {
            adapter = tagAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    // The card width is set here, on each layout pass. With more than one tag
                    // every card is 220dp wide so the row scrolls, and a single card fills the
                    // width.
                    view.layoutParams.width =
                        if (state.itemCount > 1) DensityUtils.dp(220f) else ViewGroup.LayoutParams.MATCH_PARENT
                    // Only the gaps between cards get a right margin. With three items, positions
                    // 0 and 1 get 10dp and position 2 (the last) gets none.
                    if (state.itemCount > 1 && position < state.itemCount - 1) {
                        outRect.right = DensityUtils.dp(10f)
                    }
                }
            })
        }
        binding.rvYearBudgetRecycle.apply {
            adapter = yearAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    val dp15 = DensityUtils.dp(15f)
                    // Every row gets 15dp side insets. With 12 months, position 0 has no top gap,
                    // positions 1 to 11 get 15dp on top, and only position 11 gets a 15dp bottom
                    // inset.
                    val top = if (position > 0) dp15 else 0
                    val bottom = if (position == state.itemCount - 1) dp15 else 0
                    outRect.set(dp15, top, dp15, bottom)
                }
            })
        }
        setupLineChart()
    }

    /**
     * Picks what to fetch from displayMode. Nothing is rendered here, because results arrive
     * through the observers registered in bindListeners.
     */
    private fun loadBudget() {
        if (displayMode == DISPLAY_MODE_MONTHLY) {
            viewModel.loadMonthBudget(selectedMonth.year, selectedMonth.monthOfYear)
            return
        }
        viewModel.loadMonthBudgetList(selectedMonth.year)
    }

    private fun initBudgetState() {
        // The current date is the default. Extras replace it only when both year and month are
        // present, so the fallback values passed to getIntExtra are never used.
        setSelectedMonth(LocalDate.now())
        if (intent.hasExtra("year") && intent.hasExtra("month")) {
            setSelectedMonth(
                LocalDate(
                    intent.getIntExtra("year", selectedMonth.year),
                    intent.getIntExtra("month", selectedMonth.monthOfYear),
                    1,
                ),
            )
        }
        binding.cbBudget.isChecked = isBudgetOpen
        // Must run after bindListeners, otherwise the first result would reach no observer.
        loadBudget()
    }

    /**
     * Draws both charts and fills the tag row from one month's data. The tag list is chosen by
     * budgetType, and the row is hidden when that list is null or empty.
     */
    private fun renderBudget(monthBudget: MonthBudgetData?) {
        renderBarChart(monthBudget)
        renderLineChart(monthBudget)
        val tags = if (budgetType == TYPE_EXPEND) {
            monthBudget?.incomes
        } else {
            monthBudget?.fixedIncomes
        }
        binding.rvBudgetTagRecycle.visibility = if (tags?.isNotEmpty() == true) View.VISIBLE else View.GONE
        tagAdapter.setNewData(tags)
    }

    private fun renderBarChart(monthBudget: MonthBudgetData?) {
        // The chart description is updated even when there is no data, so it always reflects the
        // selected month and type.
        binding.tvMonthTotalBudgetChartDesc.text = if (budgetType == TYPE_EXPEND) {
            selectedMonth.toString("yyyy年MM月") + "总预算(支出)"
        } else {
            selectedMonth.toString("yyyy年MM月") + "总预算(收入)"
        }
        val chart = binding.budgetMonthChart
        if (monthBudget == null) {
            chart.clear()
            return
        }

        // Six data sets, each holding one bar at x 0 to 5, so every bar gets its own colour and
        // legend entry. The reuse path below depends on this fixed order and count.
        val entries = ArrayList<IBarDataSet>()
        var entry0: BarDataSet
        var entry1: BarDataSet
        var entry2: BarDataSet
        var entry3: BarDataSet
        var entry4: BarDataSet
        var entry5: BarDataSet
        if (budgetType == TYPE_EXPEND) {
            entry0 = BarDataSet(
                arrayListOf(BarEntry(0f, monthBudget.monthlyBudget.toFloat())),
                "设定总预算",
            )
            entry0.color = Color.parseColor("#606060")
            entries.add(entry0)
            entry1 = BarDataSet(
                arrayListOf(BarEntry(1f, monthBudget.expenseTotal.toFloat())),
                "实际总支出",
            )
            entry1.color = Color.parseColor("#2777FF")
            entries.add(entry1)
            entry2 = BarDataSet(
                arrayListOf(BarEntry(2f, monthBudget.fixedBudget.toFloat())),
                "固定预算",
            )
            entry2.color = Color.parseColor("#A4A4A4")
            entries.add(entry2)
            entry3 = BarDataSet(
                arrayListOf(BarEntry(3f, monthBudget.balance.toFloat())),
                "实际固定支出",
            )
            entry3.color = Color.parseColor("#1393CF")
            entries.add(entry3)
            entry4 = BarDataSet(
                arrayListOf(BarEntry(4f, monthBudget.remainingBudget.toFloat())),
                "非固定预算",
            )
            entry4.color = Color.parseColor("#7D7D7D")
            entries.add(entry4)
            entry5 = BarDataSet(
                arrayListOf(BarEntry(5f, monthBudget.unspentAmount.toFloat())),
                "实际非固定支出",
            )
            entry5.color = Color.parseColor("#F7C15F")
            entries.add(entry5)
        } else {
            entry0 = BarDataSet(
                arrayListOf(BarEntry(0f, monthBudget.totalBudget.toFloat())),
                "设定总预算",
            )
            entry0.color = Color.parseColor("#606060")
            entries.add(entry0)
            entry1 = BarDataSet(
                arrayListOf(BarEntry(1f, monthBudget.totalIncome.toFloat())),
                "实际总收入",
            )
            entry1.color = Color.parseColor("#2777FF")
            entries.add(entry1)
            entry2 = BarDataSet(
                arrayListOf(BarEntry(2f, monthBudget.fixedExpense.toFloat())),
                "固定预算",
            )
            entry2.color = Color.parseColor("#A4A4A4")
            entries.add(entry2)
            entry3 = BarDataSet(
                arrayListOf(BarEntry(3f, monthBudget.incomeBudget.toFloat())),
                "实际固定收入",
            )
            entry3.color = Color.parseColor("#1393CF")
            entries.add(entry3)
            entry4 = BarDataSet(
                arrayListOf(BarEntry(4f, monthBudget.fixedIncome.toFloat())),
                "非固定预算",
            )
            entry4.color = Color.parseColor("#7D7D7D")
            entries.add(entry4)
            entry5 = BarDataSet(
                arrayListOf(BarEntry(5f, monthBudget.expenseBudget.toFloat())),
                "实际非固定收入",
            )
            entry5.color = Color.parseColor("#F7C15F")
            entries.add(entry5)
        }

        // When the chart already holds data, labels and values are copied into the existing sets
        // by index, so the colours from the first build stay in place. After chart.clear() the
        // data is null and the else branch builds a fresh BarData.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            entries.forEachIndexed { index, iBarDataSet ->
                val chartBarDataSet = chart.barData.getDataSetByIndex(index) as BarDataSet
                val setView = iBarDataSet as BarDataSet
                chartBarDataSet.label = iBarDataSet.label
                chartBarDataSet.values = setView.values
            }
            chart.barData.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            val data = BarData(entries)
            data.setValueTextColor(Color.BLACK)
            chart.data = data
        }
        // Fits the x range to the bars on every render, whether the data was reused or newly
        // built.
        chart.setFitBars(true)
        chart.invalidate()
    }

    private fun renderLineChart(monthBudget: MonthBudgetData?) {
        // Read on each render. The "event_refresh_user_quota" event re-renders the view, so a
        // quota change shows up without a reload.
        val isQuotaExhausted = App.getInstance().getQuota().isMibeTixLimited
        binding.tvMonthEverydayTotalBudgetChartDesc.text = if (budgetType == TYPE_EXPEND) {
            selectedMonth.toString("yyyy年MM月") + "每天日常预算(支出)"
        } else {
            selectedMonth.toString("yyyy年MM月") + "每天日常预算(收入)"
        }
        binding.ivBudgetUpgradeUnlock.visibility = if (isQuotaExhausted) View.VISIBLE else View.GONE
        // When the quota is limited, the subtitle starts with a red unlock hint, followed by
        // spacing and the fixed caption.
        binding.tvMonthEverydayTotalBudgetChartSubDesc.text = SpanUtils.newBuilder("", this).apply {
            if (isQuotaExhausted) {
                append("升级解锁")
                    .setForegroundColor(Color.parseColor("#cf6161"))
            }
            append("    ")
            append("日常非固定预算")
        }.build()

        val chart = binding.budgetMonthEverydayChart
        val dailyData = (if (budgetType == TYPE_EXPEND) {
            monthBudget?.expenses
        } else {
            monthBudget?.fixedExpenses
        })
        // Clears the chart when there is no budget or the daily list is null or empty. This
        // happens even with the quota exhausted, because the placeholder is built only after this
        // check.
        if (monthBudget == null || dailyData.isNullOrEmpty()) {
            chart.clear()
            return
        }

        if (dailyData.size > 1) {
            // Sorts the list in place, which is the same list held inside the cached
            // MonthBudgetData, so the line is drawn in ascending day order.
            dailyData.sortBy { it.date }
        }

        // With the quota exhausted, the budget line is drawn at zero and its legend reads 0.
        val dailyBudget = if (!isQuotaExhausted) {
            if (budgetType == TYPE_EXPEND) {
                monthBudget.dailyNonFixedBudget
            } else {
                monthBudget.dailyFixedBudget
            }
        } else {
            BigDecimal.ZERO
        }

        val entries = ArrayList<ILineDataSet>()

        // With the quota exhausted, a flat placeholder line replaces the real daily values
        val dailyValues = ArrayList<Entry>()
        if (isQuotaExhausted) {
            // One point per calendar day at y 50: a 30-day month gives 30 points, each carrying
            // its formatted date for the marker.
            for (day in 1..selectedMonth.dayOfMonth().maximumValue) {
                dailyValues.add(Entry(day.toFloat(), 50f, selectedMonth.withDayOfMonth(day).toString("MM月dd日")))
            }
        } else {
            // Each real point uses the date field as x, the money field as y, and the day label as
            // the marker data.
            dailyData.forEach { expenseData ->
                dailyValues.add(
                    Entry(
                        expenseData.date.toFloat(),
                        expenseData.money,
                        expenseData.day
                    )
                )
            }
        }
        val dailyLabel = if (budgetType == TYPE_EXPEND) {
            "实际日常支出"
        } else {
            "实际日常收入"
        }
        val entry0 = LineDataSet(dailyValues, dailyLabel).apply {
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            cubicIntensity = 0.2f
            setDrawFilled(true)
            setDrawCircles(true)
            lineWidth = 1f
            circleRadius = 3f
            circleHoleRadius = 2f
            setCircleColor(Color.parseColor("#f2ad0b"))
            setCircleHoleColor(Color.WHITE)
            color = Color.parseColor("#f2ad0b")
            fillColor = Color.parseColor("#3bf2ad0b")
            // Value labels on the line are hidden when the quota is exhausted, so the placeholder
            // height is never shown as a number.
            setDrawValues(!isQuotaExhausted)
            entries.add(this)
        }

        val dailyBudgetValues = ArrayList<Entry>()
        // A constant point for every day of the month draws the budget as a flat line across the
        // same x range as the daily values.
        for (day in 1..selectedMonth.dayOfMonth().maximumValue) {
            dailyBudgetValues.add(
                Entry(
                    day.toFloat(),
                    dailyBudget.toFloat(),
                    selectedMonth.withDayOfMonth(day).toString("MM月dd日")
                )
            )
        }
        // The legend embeds the BigDecimal's string form, so the amount shown matches the value
        // used for the line.
        val dailyBudgetLabel = "每天非固定预算(日常预算)：" + dailyBudget + "元"
        val entry1 = LineDataSet(dailyBudgetValues, dailyBudgetLabel).apply {
            mode = LineDataSet.Mode.LINEAR
            setDrawCircles(true)
            lineWidth = 1f
            circleRadius = 3f
            circleHoleRadius = 2f
            setDrawValues(false)
            setCircleColor(Color.parseColor("#8a8a8a"))
            setCircleHoleColor(Color.WHITE)
            color = Color.parseColor("#8a8a8a")
            entries.add(this)
        }

        // Same reuse path as the bar chart, matched by index across both line sets. The copied
        // label keeps the budget amount in the legend current.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            entries.forEachIndexed { index, iLineDataSet ->
                val chartLineDataSet = chart.lineData.getDataSetByIndex(index) as LineDataSet
                val setView = iLineDataSet as LineDataSet
                chartLineDataSet.label = iLineDataSet.label
                chartLineDataSet.values = setView.values
            }
            chart.lineData.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            val data = LineData(entries)
            // This applies to every data set in the chart, so on the first build no values are
            // drawn on either line. The reuse path copies only labels and values, so that flag
            // stays as it is.
            data.setDrawValues(false)
            chart.data = data
        }
        chart.invalidate()
    }

    /**
     * The binding is inflated before setContentView uses its root, and the view model is obtained
     * before setup and observers. initBudgetState comes last so the first load has listeners
     * ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BudgetBinding.inflate(layoutInflater)
        setFullScreen()
        setContentView(binding.root)
        viewModel = ViewModelProviders.of(this).get(BudgetViewModel::class.java)
        setupViews()
        bindListeners()
        initBudgetState()
    }

    override fun onResume() {
        super.onResume()
        StatService.onPageStart(this, "我的预算")
        // The isRegistered check stops a second registration on each resume. Unregistering happens
        // only in onDestroy, so events still arrive while the activity is paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Ends the page timing that onResume started, under the same page name.
        StatService.onPageEnd(this, "我的预算")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Acts only on the event where a button becomes checked. The unchecked event from the other
     * button is ignored.
     */
    private fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.id == R.id.radio_btn_income && isChecked) {
            setBudgetType(TYPE_INCOME)
        } else if (buttonView.id == R.id.radio_btn_expenditure && isChecked) {
            setBudgetType(TYPE_EXPEND)
        }
    }

    /**
     * Events are plain strings delivered on the main thread. A budget refresh reloads for the
     * current mode, while a quota refresh only redraws the cached month.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshBudget(tag: String) {
        if ("event_refresh_budget" == tag) {
            loadBudget()
        } else if ("event_refresh_user_quota" == tag) {
            renderBudget(viewModel.getMonthBudget().value)
        }
    }
}
