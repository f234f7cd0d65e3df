/*
 * Turns two lists of ledger records into an Excel workbook with an income sheet and an expenditure
 * sheet, and hands the file back through an Rx subscriber. exportLedger wraps the blocking work of
 * exportLedger_ in RxUtils.runAsync and delivers the result on the main thread. exportLedger_
 * writes the same block of summary lines and the same column header row to both sheets. It then
 * fills each sheet with one row per record, and buildRow turns each record into text cells in the
 * header's column order.
 */
package app.almanac

import android.text.TextUtils
import com.melvoza.obvabex.database.model.MibeTix
import app.database.dao.MibeTixCurrencyDao
import app.util.DateUtils3
import jxl.format.Alignment
import jxl.format.BorderLineStyle
import jxl.format.Colour
import jxl.format.VerticalAlignment
import reactive.BitmapSubscriber
import reactive.RxUtils
import jxl.write.Label
import jxl.write.WritableCellFormat
import jxl.write.WritableFont
import jxl.write.WritableWorkbook
import java.io.File
import java.text.DecimalFormat
import java.util.ArrayList
import org.joda.time.DateTime
import rx.android.schedulers.AndroidSchedulers
import jxl.Workbook
import jxl.WorkbookSettings
import jxl.format.Border

object LedgerExcelExporter {

    /**
     * Generates a workbook file with the ledger records on a background thread.
     * @param context context
     * @param subscriber receives the exported file on the main thread
     */
    @JvmStatic
    fun exportLedger(context: android.content.Context,
                     exportFileName: String,
                     exportDateTime: DateTime,
                     timeRange: String,
                     bookName: String,
                     fundInfoName: String,
                     filterTypeTitle: String,
                     tagNames: String,
                     incomeData: List<MibeTix>,
                     expenditureData: List<MibeTix>,
                     currencySymbol: String,
                     incomeTotal: String,
                     expenditureTotal: String,
                     subscriber: BitmapSubscriber<File>) {
        // The File returned by exportLedger_ (or any exception it throws) reaches the subscriber
        // on the Android main thread because of observeOn.
        RxUtils.runAsync {
            exportLedger_(timeRange, exportDateTime, bookName, fundInfoName, filterTypeTitle,
                    tagNames, incomeData, expenditureData, currencySymbol, incomeTotal, expenditureTotal, context, exportFileName)
        }.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)
    }

    /**
     * Blocks on file and workbook I/O and returns the finished file. Any exception from file
     * creation or jxl propagates to the Rx chain.
     */
    private fun exportLedger_(timeRange: String,
                              exportDateTime: DateTime,
                              bookName: String,
                              fundInfoName: String,
                              filterTypeTitle: String,
                              tagNames: String,
                              incomeData: List<MibeTix>,
                              expenditureData: List<MibeTix>,
                              currencySymbol: String,
                              incomeTotal: String,
                              expenditureTotal: String,
                              context: android.content.Context,
                              exportFileName: String): File {
        val topTitles = ArrayList<String>()
        // Seven column titles. buildRow adds its values in this same order, and the header loop
        // and data loops index columns by position, so reordering one side misaligns the sheet.
        val fieldTitles = arrayOf(
                "标签",
                "账本",
                "账户",
                "币种",
                "金额",
                "时间",
                "备注")

        //Top title.
        topTitles.add("逸记快账-账单明细")

        // A range such as "A 至 B" becomes "起始时间：[A] 终止时间：[B]" by replacing the separator with the
        // closing and opening brackets. An empty range still adds a blank line so every later
        // summary row keeps its position.
        if (!TextUtils.isEmpty(timeRange)) {
            topTitles.add(String.format("起始时间：[%s]",
                    Regex(" 至 ")
                            .replace(timeRange, "] 终止时间：[")))
        } else {
            topTitles.add("")
        }

        topTitles.add("导出时间：${exportDateTime.toString("yyyy.MM.dd HH:mm:ss")}")
        topTitles.add("")
        topTitles.add("账本：$bookName")
        topTitles.add("账户：$fundInfoName")
        topTitles.add("类别：$filterTypeTitle")
        topTitles.add("标签：$tagNames")
        topTitles.add("")
        // The record count is the sum of both lists; for example, 3 income and 2 expenditure
        // records give 5.
        topTitles.add(String.format("共%s条记录", incomeData.size + expenditureData.size))
        topTitles.add(String.format("收入：%s条 %s%s",
                incomeData.size, currencySymbol, incomeTotal))
        topTitles.add(String.format("支出：%s条 %s%s",
                expenditureData.size, currencySymbol, expenditureTotal))
        topTitles.add("")
        // Fourteen summary lines in all, so they fill rows 0 to 13, the header lands on row 14 and
        // data starts at row 15.
        topTitles.add("")

        // Output goes under the app's external cache in an "export" folder; an existing file with
        // the same name is deleted so the workbook is written from scratch.
        val exportDir = File(context.externalCacheDir, "export")
        exportDir.mkdirs()
        val resultFile = File(exportDir, exportFileName)
        if (resultFile.exists()) {
            resultFile.delete()
        }
        resultFile.createNewFile()

        // The stream is closed in finally even if jxl throws, but workbook.close() sits inside the
        // try and is skipped on failure.
        val outputStream = resultFile.outputStream()
        try {
        val ws = WorkbookSettings()
        ws.setEncoding("UTF-8")
        val workbook: WritableWorkbook = Workbook.createWorkbook(outputStream, ws)

        // Sheet indices 0 and 1 fix the tab order: income first, then expenditure.
        val incomeSheet = workbook.createSheet("收入", 0)
        val expenditureSheet = workbook.createSheet("支出", 1)

        // Bold Arial 10 with DEFAULT_BACKGROUND1 as the text colour, shown on the dark red fill of
        // the header cells.
        val topFontTitle =
                WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD)
        topFontTitle.setColour(Colour.DEFAULT_BACKGROUND1)

        val titleFormat = WritableCellFormat(topFontTitle)
        titleFormat.setAlignment(Alignment.CENTRE)
        titleFormat.setVerticalAlignment(VerticalAlignment.CENTRE)
        titleFormat.setBorder(Border.ALL, BorderLineStyle.DASHED)
        titleFormat.setBackground(Colour.DARK_RED)

        val fontContent = WritableFont(WritableFont.ARIAL, 10)
        // Plain format of the top title rows.
        val topTitleFormat = WritableCellFormat(fontContent)

        // Row.
        var currentRowIndex = 0

        // Each summary line goes into column 0 of both sheets. Row height 340 is in jxl's
        // twentieths of a point, so 17 pt.
        topTitles.forEach {
            val topTitle = it
            val label = Label(0, currentRowIndex, topTitle, topTitleFormat)
            incomeSheet.addCell(label)
            // A fresh Label is created for the second sheet because a jxl cell object can be added
            // to only one sheet.
            expenditureSheet.addCell(Label(0, currentRowIndex, topTitle, topTitleFormat))
            incomeSheet.setRowView(currentRowIndex, 340)
            expenditureSheet.setRowView(currentRowIndex, 340)
            // next row
            currentRowIndex++
        }

        //title
        val titleBorderFormat = WritableCellFormat(topFontTitle)
        titleBorderFormat.setAlignment(Alignment.CENTRE)
        titleBorderFormat.setVerticalAlignment(VerticalAlignment.CENTRE)
        titleBorderFormat.setBorder(Border.ALL, BorderLineStyle.DASHED)
        titleBorderFormat.setBackground(Colour.DARK_RED)


        // Writes the header across columns 0 to 6 of the row after the summary. The row index is
        // advanced only once, after the loop, so all titles share one row.
        for (i in fieldTitles.indices) {
            val title = Label(i, currentRowIndex,
                    fieldTitles[i], titleBorderFormat)
            incomeSheet.addCell(title)
            expenditureSheet.addCell(Label(i, currentRowIndex,
                    fieldTitles[i], titleBorderFormat))
            incomeSheet.setRowView(currentRowIndex, 340)
            expenditureSheet.setRowView(currentRowIndex, 340)
        }
        currentRowIndex++

        // Data list.
        val valueFormat = WritableCellFormat(fontContent)
        valueFormat.setAlignment(Alignment.CENTRE)
        valueFormat.setVerticalAlignment(VerticalAlignment.CENTRE)
        valueFormat.setBorder(Border.ALL, BorderLineStyle.DASHED)
        var textValue: Label? = null


        //sheet 1（Income）
        incomeData.forEachIndexed { i, it ->
            val rowIndex = currentRowIndex + i
            // Both sheets start their data at the same row index because each sheet is filled
            // independently.
            val values = buildRow(fieldTitles, it)
            for (x in values.indices) {
                //create text value.
                textValue = Label(x,
                        rowIndex,
                        values[x],
                        valueFormat)
                incomeSheet.addCell(textValue)
                //Label定义
                //第一个参数，列
                //第二个参数，行
                //第三个参数，单元格的内容
                //第四个参数，单元格的格式

                if (values[x].length <= 5) {
                    // Width is counted in characters. A short value such as "12.50" (5 chars)
                    // gives 13, and a 20-char memo gives 25. Each row overwrites the column width,
                    // so the last record decides it, not the widest one.
                    incomeSheet.setColumnView(x, values[x].length + 8)
                } else {
                    incomeSheet.setColumnView(x, values[x].length + 5)
                }
            }
            incomeSheet.setRowView(rowIndex, 340)
        }

        //sheet 2（Expenditure）
        expenditureData.forEachIndexed { i, it ->
            val rowIndex = currentRowIndex + i
            // Same layout as the income loop, applied to the expenditure sheet.
            val values = buildRow(fieldTitles, it)
            for (x in values.indices) {
                //create text value.
                textValue = Label(x,
                        rowIndex,
                        values[x],
                        valueFormat)
                expenditureSheet.addCell(textValue)
                //Label定义
                //第一个参数，列
                //第二个参数，行
                //第三个参数，单元格的内容
                //第四个参数，单元格的格式

                if (values[x].length <= 5) {
                    expenditureSheet.setColumnView(x, values[x].length + 8)
                } else {
                    expenditureSheet.setColumnView(x, values[x].length + 5)
                }
            }
            expenditureSheet.setRowView(rowIndex, 340)
        }

        // write() must come before close(). Nothing is flushed to the stream until write() runs.
        workbook.write()
        workbook.close()
        } finally {
            outputStream.close()
        }

        return resultFile
    }

    /**
     * Make a text row.
     * @param titles column titles; their count sizes the row.
     * @param funAccount the record to convert.
     * @return text row array.
     */
    private fun buildRow(titles: Array<String>, funAccount: MibeTix): Array<String> {
        // Produces one string per column, in the order of fieldTitles. The titles are used only to
        // size the list.
        val values = ArrayList<String>(titles.size)
        // Tag name.
        val tag = funAccount.fTag
        // A record without a tag falls back to fixed text so the cell is never blank.
        values.add(
                if (tag != null)
                    tag.name
                else
                    "其它"
        )
        val mibeTixBook = funAccount.mibeTixBook
        values.add(
                if (mibeTixBook != null)
                    mibeTixBook.name
                else
                    "我的"
        )
        // Account title.
        val fromFunInfo = funAccount.fromAccountFundInfo
        val accountTitle =
                if (fromFunInfo != null)
                    // Account types 1 and 2 show the bank name with the last four card digits.
                    // Types 3 and 4 show category and name, type 5 shows only the name, and type 6
                    // shows category with the last four digits. Any other type, or no account,
                    // gives fixed fallback text.
                    when (fromFunInfo.type) {
                        1, 2 -> {
                            // A missing or empty card becomes "0000", and a longer number keeps
                            // only its last four characters; for example, "6222021234" becomes
                            // "1234".
                            var card = if (!TextUtils.isEmpty(fromFunInfo.bankCard))
                                fromFunInfo.bankCard
                            else
                                "0000"
                            if (card.orEmpty().length > 4)
                                card = card?.substring(
                                        card.orEmpty().length - 4)
                            String.format("%s (%s)",
                                    fromFunInfo.bankInfo.name, card)
                        }
                        3, 4 -> String.format("%s %s", fromFunInfo.category, fromFunInfo.name)
                        5 -> fromFunInfo.name
                        6 -> {
                            var card = if (!TextUtils.isEmpty(fromFunInfo.bankCard))
                                fromFunInfo.bankCard
                            else
                                "0000"
                            if (card.orEmpty().length > 4)
                                card = card?.substring(
                                        card.orEmpty().length - 4)
                            String.format("%s (%s)",
                                    fromFunInfo.category, card)
                        }
                        else -> "未知"
                    } else "未知"
        values.add(accountTitle)

        // Currency title.
        val currencyEntity = MibeTixCurrencyDao.getByCode(
                funAccount.currencyCode)
        // The currency is looked up by the record's code, with fixed text used when no entry
        // matches.
        val currencyTitle = if (null != currencyEntity) currencyEntity.title else "人民币"
        values.add(currencyTitle)

        // Amount.
        val df = DecimalFormat("#0.00")
        // "#0.00" always prints two decimals and no grouping, so 5 becomes "5.00" and 1234.5
        // becomes "1234.50". Halves round with DecimalFormat's default HALF_EVEN mode.
        values.add(df.format(funAccount.amount))

        // Time.
        values.add(DateUtils3.formatMillis(
                "yyyy-MM-dd HH:mm:ss", funAccount.insertTime))
        // Memo.
        values.add(
                if (!TextUtils.isEmpty(funAccount.memo))
                    funAccount.memo
                else
                    "")
        return values.toTypedArray()
    }
}
