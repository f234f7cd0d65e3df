/*
 * A full-screen dialog that shows the detail of one tag's budget for a given year and month.
 * onCreate inflates three bindings and configures the window and both charts. It adds the pie and
 * line chart layouts as list headers, observes budgetLiveData and then calls loadBudget.
 * loadBudget runs BudgetDao.getTagBudgetSummary through Schedulers2 and posts the TagBudget into
 * budgetLiveData. The observer fills the title, the pie chart, the line chart and the transaction
 * list. onStart registers the dialog on EventBus so that the "event_refresh_budget" string reloads
 * the data, and dismiss removes both the observer and that registration.
 */
package com.melvoza.obvabex.module.mibetix.dialog

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.melvoza.obvabex.R
import com.melvoza.obvabex.database.model.BaseResult
import com.melvoza.obvabex.database.model.EverydayData
import com.melvoza.obvabex.database.model.MibeTix
import com.melvoza.obvabex.database.model.TagBudget
import com.melvoza.obvabex.module.mibetix.activity.MibeTixPreviewActivity
import com.melvoza.obvabex.module.mibetix.adapter.TagBudgetDetailAdapter
import com.melvoza.obvabex.setOnSingleClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointF

import app.binding.TagBudgetDetailDialogBinding
import app.binding.TagBudgetDetailLineChartHeaderBinding
import app.binding.TagBudgetPieChartHeaderBinding

import app.database.dao.BudgetDao
import app.ui2.SpanUtils

import schedulers.Schedulers2

import density.DensityUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.joda.time.DateTime
import org.joda.time.LocalDate

import java.text.DecimalFormat

/**
 * The year, month, startTime and endTime are passed unchanged to getTagBudgetSummary on every
 * load; year and month also build the title.
 */
class BudgetDetailDialog2(
    private val year: Int,
    private val month: Int,
    private val startTime: Long,
    private val endTime: Long,
    context: Context

) : AppCompatDialog(context)  {

    companion object

    /**
     * 标签流水列表
     */
    private val adapter by lazy { TagBudgetDetailAdapter() }

    /**
     * 被选中标签及其所有相关流水
     */
    private val budgetLiveData = MutableLiveData<TagBudget>()

    /**
     * All three bindings are assigned in onCreate, so anything that touches them before onCreate
     * runs throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: TagBudgetDetailDialogBinding

    private lateinit var pieChartHeaderBinding: TagBudgetPieChartHeaderBinding

    private lateinit var lineChartHeaderBinding: TagBudgetDetailLineChartHeaderBinding



    /**
     * A null value is ignored, so a failed or empty query leaves the previous content on screen.
     * Otherwise the title reads like "yyyy年MM月[tag]支出详情" for any type other than 1.
     */
    private val budgetObserver = Observer<TagBudget> {
        if (it == null) {
            return@Observer
        }
        val typeName = if (it.type == 1) "收入" else "支出"
        binding.contentText.text =LocalDate(year, month, 1).toString("yyyy年MM月") +  "[${it.tagName}]${typeName}详情"
        // These three label lines pair row by row with the three amount lines that updatePieChart
        // writes into tvTagBudgetMoneyDesc.
        pieChartHeaderBinding.tvTagBudgetMoneyLabel.text = "剩余预算：\n本月预算：\n本月$typeName："
        updatePieChart(it)
        updateLineChart(it)
        adapter.setNewData(it.accounts)
    }

    private fun setupWindow() {
        // With no window attached there is nothing to style, so the method returns. Otherwise the
        // window is stretched to match_parent, an empty ColorDrawable replaces the default dialog
        // frame and the decor padding is zeroed, so the content fills the screen edge to edge.
        val window = window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.parseColor("#181818")
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        window.setBackgroundDrawable(ColorDrawable())
        window.decorView.setPadding(0, 0, 0, 0)
    }

    private fun setupListeners() {
        binding.closeImage.setOnSingleClickListener {
            dismiss()
        }

        // Clicks are forwarded to onItemClick, which reads the item through the dialog's own
        // adapter rather than the listener's adapter parameter.
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // getItem gives null for a position outside the data, and in that case nothing is
        // launched.
        val mibeTix = this.adapter.getItem(position) as MibeTix?
        if (mibeTix == null) {
            return
        }
        val allItems = this.adapter.data // 获取 adapter 的全部数据
        // subList is a view of the adapter's data from the tapped row to the end. For example,
        // with 5 items and position 2 the preview gets items 2, 3 and 4.
        val subList = allItems.subList(position, allItems.size)
        MibeTixPreviewActivity.launchWithList(context, subList)
    }

    private fun setupLineChart() {
        val chart = lineChartHeaderBinding.tagBudgetLineChart
        // 设置标题边距，以为留出足够的空间，否则导致第一个元素被遮挡
        chart.extraLeftOffset = 8f
        // Together with the left and bottom offsets, this reserves room so that edge labels and
        // the first point are not clipped.
        chart.extraRightOffset = 10f
        chart.extraBottomOffset = 8f
        // 设置空状态下的描述信息
        chart.setNoDataText("没有可查看数据")
        // 设置描述
        chart.description.isEnabled = false
        // 设置响应触摸事件
        chart.setScaleEnabled(false)
        // 设置自定义MarkView
        chart.marker = BudgetMarkerView(context)
        // 设置动画
        chart.animateXY(1000, 1000, Easing.EasingOption.Linear, Easing.EasingOption.Linear)
        //设置Y坐标轴
        val leftAxis = chart.axisLeft
        // Pinning the minimum at 0 keeps the baseline at zero even when every daily total is
        // large.
        leftAxis.axisMinimum = 0f
        leftAxis.gridColor = Color.parseColor("#e5e5e5")
        leftAxis.axisLineColor = Color.parseColor("#e5e5e5")
        // 缩小显示范围
        leftAxis.valueFormatter = LargeNumberFormatter()
        // 禁用右边的 Y 轴
        chart.axisRight.isEnabled = false
        // 设置X坐标轴样式
        val xAxis = chart.xAxis
        // The X axis runs along the bottom and shows day-of-month values, because updateLineChart
        // uses the day as each entry's x.
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.gridColor = Color.parseColor("#e5e5e5")
        xAxis.axisLineColor = Color.parseColor("#e5e5e5")
        xAxis.setDrawGridLines(false)
        // 设置图例
        val legend = chart.legend
        // 修改文字、图形样式
        legend.form = Legend.LegendForm.LINE
        // 图例自动换行
        legend.isWordWrapEnabled = true
        // The legend sits below the plot and outside it, and it wraps, so a long tag title does
        // not cover the curve.
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.setDrawInside(false)
        legend.yEntrySpace = 8f
        legend.formToTextSpace = 4f
        legend.formSize = 6f

    }

    private fun setupPieChart() {
        // Tapping the pie never highlights a slice, and the chart draws no labels or legend; the
        // center text is the only readout.
        val chart = pieChartHeaderBinding.tagBudgetPieChart
        chart.setExtraOffsets(0f, 0f, 0f, 0f)
        chart.description.isEnabled = false
        // 禁止旋转
        chart.isRotationEnabled = false
        // 每次点击选中会显示详细信息
        chart.isHighlightPerTapEnabled = false
        // 中间的空洞
        chart.isDrawHoleEnabled = true
        // 禁止显示ENTRY类型标签
        chart.setDrawEntryLabels(false)
        // 隐藏图例
        chart.legend.isEnabled = false
        chart.animateY(1000, Easing.EasingOption.EaseInOutQuad)
        // A hole radius of 70 percent turns the pie into a ring that leaves space for the 20sp
        // center text.
        chart.holeRadius = 70f
        // 设置默认的中间文字
        chart.setCenterTextSize(20f)
        chart.setCenterTextColor(Color.parseColor("#585858"))
    }

    /**
     * Every call starts a new query whose subscription is not kept. Each result simply overwrites
     * budgetLiveData through onBudgetLoaded.
     */
    @SuppressLint("CheckResult")
    private fun loadBudget() {
        Schedulers2.fromCallable {
            queryBudget()
        }.compose(Schedulers2.applySchedulers())
            .subscribe {
                onBudgetLoaded(it)
            }
    }


    private fun queryBudget(): BaseResult<Any> {
        // The summary is wrapped in BaseResult<Any>, so onBudgetLoaded has to cast it back.
        val result = BaseResult<Any>()
        val tagBudgetSummary = BudgetDao.INSTANCE.getTagBudgetSummary(year, month, startTime, endTime)
        result.data = tagBudgetSummary
        return result
    }

    private fun onBudgetLoaded(result: BaseResult<Any>) {
        // The nullable cast lets a missing summary through as null, which the observer ignores.
        budgetLiveData.value = result.data as TagBudget?
    }

    private fun updateLineChart(budget: TagBudget) {
        // 将交易数据转换为每日数据
        val everydayList = ArrayList<EverydayData>()
        // Only consecutive accounts that fall on the same day of the month are merged into one
        // EverydayData. For example, amounts 10 and 5 on day 3, then 2 on day 5, give (3, 15) and
        // (5, 2).
        for (account in budget.accounts ?: emptyList()) {
            val dateTime = DateTime(account.insertTime)
            var last: EverydayData? = everydayList.lastOrNull()
            if (last == null || last.day != dateTime.getDayOfMonth().toFloat()) {
                last = EverydayData(dateTime.getDayOfMonth().toFloat(), 0f, dateTime.toString("MM月dd日"))
                everydayList.add(last)
            }
            last.money = last.money + account.amount.toFloat()
        }

        // 重新排序
        if (everydayList .size > 1) {
            // This sorts by the zero-padded "MM月dd日" string, so month orders first and then day,
            // which matches calendar order.
            everydayList .sortBy { it.date }
        }

        // 将每日数据转换为折线点
        val lineDatas = ArrayList<ILineDataSet>()
        val entries = ArrayList<Entry>()
        for (data in everydayList) {
            // x is the day of the month, y is that day's total, and the date string travels as
            // entry data for BudgetMarkerView to display.
            entries.add(Entry(data.day, data.money, data.date))
        }
        // 创建折线图数据集
        val title = when (budget.type) {
            // Type 2 gets the expense title; every other type is labelled as income.
            2 -> "[${budget.tagName}]实际日常支出"
            else -> "[${budget.tagName}]实际日常收入"
        }
        val dataSet = LineDataSet(entries, title)
        dataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        dataSet.cubicIntensity = 0.2f
        dataSet.setDrawCircles(true)
        dataSet.setDrawFilled(true)
        // 设置线的宽度
        dataSet.lineWidth = 1f
        // 设置点的大小
        dataSet.circleRadius = 3f
        // 设置点实心点的的大小
        dataSet.circleHoleRadius = 2f
        // 设置点的颜色
        dataSet.setCircleColor(Color.parseColor("#f2ad0b"))
        // 设置空心点的颜色颜色
        dataSet.circleHoleColor = Color.WHITE
        // 设置曲线的颜色
        dataSet.color = Color.parseColor("#f2ad0b")
        // The fill uses the line's color with a low alpha prefix, so the area under the curve is a
        // translucent tint of the same orange.
        dataSet.fillColor = Color.parseColor("#3bf2ad0b")
        lineDatas.add(dataSet)

        val chart = lineChartHeaderBinding.tagBudgetLineChart
        val chartData = chart.data
        // On the first load a new LineData is created. On later loads the values of the existing
        // data sets are replaced index by index, so the chart keeps its data objects and only
        // needs notifying.
        if (chartData == null || chartData.dataSetCount <= 0) {
            // 图表还没有数据集时
            // 创建多个不同的图形数据，将所有数据封装至集合中
            val data = LineData(lineDatas)
            // 禁用高亮显示
            data.setHighlightEnabled(false)
            chart.data = data
        } else {
            // 如果有数据
            lineDatas.forEachIndexed { index, lineDataSet ->
                (chartData.getDataSetByIndex(index) as LineDataSet).values = (lineDataSet as LineDataSet).values
            }
            // The non-null assertion holds because this branch runs only when chart.data was
            // non-null.
            chart.lineData!!.notifyDataChanged()
            chart.notifyDataSetChanged()
        }
        // 重绘
        chart.invalidate()
    }

    private fun updatePieChart(summary: TagBudget) {
        // The result is the share of the budget already used. For example, 300 actual against a
        // budget of 400 gives 75, so the center shows "75.00%" and the slices are 75 and 25.
        val percent = summary.actualTotalMoney / summary.budgetTotalMoney * 100
        pieChartHeaderBinding.tagBudgetPieChart.centerText = if (percent > 100) {
            // Above 100 the center shows a word instead of a number: "已增长" when type is 1 and
            // "已超支" otherwise.
            if (summary.type == 1) "已增长" else "已超支"
        } else {
            "${String.format("%.2f", percent)}%"
        }

        val entries = ArrayList<PieEntry>()
        entries.add(PieEntry(percent))
        // At 100 or more only one slice is added, so the ring draws fully in the first color.
        if (percent < 100) {
            entries.add(PieEntry(100 - percent))
        }
        val dataSet = PieDataSet(entries, "")
        // The first color marks the used share and the second marks the remainder.
        dataSet.setColors(Color.parseColor("#2777ff"), Color.parseColor("#e6e6e6"))
        dataSet.setDrawValues(false)
        dataSet.selectionShift = 0f
        dataSet.setSliceSpace(0f)
        pieChartHeaderBinding.tagBudgetPieChart.data = PieData(dataSet)
        // For type 1 a negative remainder means income went past the budget, so its minus sign
        // becomes a plus. For example, "-50" is shown as "+50".
        val residue = summary.budgetTotalMoney - summary.actualTotalMoney
        val residueSummary =
            if (summary.type == 1) {
                residue.toString().replace(
                    "-",
                    "+"
                )
            } else {
                residue.toString()
            }
        pieChartHeaderBinding.tvTagBudgetMoneyDesc.text =
            SpanUtils.newBuilder("${residueSummary}元\n", context)
                .append("${summary.budgetTotalMoney}元\n")
                .append("${summary.actualTotalMoney}元")
                .setForegroundColor(Color.parseColor("#2777ff"))
                .create()
    }


    /**
     * observeForever is not tied to a lifecycle, so the observer has to be removed by hand here,
     * or it would keep a reference to the dialog.
     */
    override fun dismiss() {
        super.dismiss()
        budgetLiveData.removeObserver(budgetObserver)
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The header bindings are inflated without a parent, because they are attached later as
        // adapter headers.
        binding = TagBudgetDetailDialogBinding.inflate(layoutInflater)
        pieChartHeaderBinding = TagBudgetPieChartHeaderBinding.inflate(layoutInflater)
        lineChartHeaderBinding = TagBudgetDetailLineChartHeaderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWindow()
        setupPieChart()
        setupLineChart()

        binding.tagBudgetRecycler.also {
            it.adapter = adapter
            it.addItemDecoration(SpacingItemDecoration())
        }
        // Headers keep the order in which they are added, so the pie summary appears above the
        // line chart and both scroll with the list.
        adapter.addHeaderView(pieChartHeaderBinding.root)
        adapter.addHeaderView(lineChartHeaderBinding.root)
        setupListeners()
        // The observer is attached before loadBudget, so the first result reaches it.
        budgetLiveData.observeForever(budgetObserver)
        loadBudget()
    }

    /**
     * Handlers marked ThreadMode.MAIN run on the main thread, so the string check and reload run
     * there. Other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshBudget(event: String) {
        if ("event_refresh_budget" == event) {
            loadBudget()
        }
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber registers twice, and onStart can run on each
        // show, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * A value below 10000 is shown rounded to a whole number, and a larger value is shown in units
     * of 10000 with two decimals. For example, 12345 becomes "1.23W".
     */
    internal class LargeNumberFormatter : IAxisValueFormatter {
        private val decimalFormat = DecimalFormat("##0")
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            val number = value.toDouble()
            return if (number < 10000) {
                // 如果数字小于10000，取整显示
                "${decimalFormat.format(value)}"
            } else {
                // 如果数字大于等于10000，以万为单位显示，保留两位小数
                val formattedNumber = number / 10000
                String.format("%.2fW", formattedNumber)
            }
        }
    }

    internal class BudgetMarkerView(context: Context) :
        MarkerView(context, R.layout.custom_marker_black_view) {

        /**
         * The TextView comes from custom_marker_black_view, and it is null if that layout has no
         * tv_text.
         */
        var tvText: TextView? = findViewById(R.id.tv_text)


        // callbacks every time the MarkerView is redrawn
        override fun refreshContent(e: Entry?, highlight: Highlight?) {
            // The first line is the entry's "MM月dd日" data and the second is its y value followed
            // by 元.
            tvText?.text = "${e?.data}\n${e?.y}元"
            super.refreshContent(e, highlight)
        }

        override fun getOffset(): MPPointF {
            // Shifting by half the width and the full height places the marker centered directly
            // above the touched point.
            return MPPointF(-(width / 2).toFloat(), -height.toFloat())
        }
    }

    internal class SpacingItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // The adapter position counts header views too, so the pie header is position 0 and
            // gets no top spacing.
            val position = parent.getChildAdapterPosition(view)
            val space = DensityUtils.dp2px(15f)
            // Every row gets 15dp on both sides. All rows except the first get 15dp on top, and
            // only the last row gets 15dp at the bottom, so rows never have double spacing between
            // them.
            outRect.set(
                /* left = */ space,
                /* top = */ if (position > 0) space else 0,
                /* right = */ space,
                /* bottom = */ if (position == state.itemCount - 1) space else 0
            )
        }
    }


}
