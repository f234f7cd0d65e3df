/*
 * Holds the fixed option tables for the rich-text editor's formatting choices: font entries for
 * titles and for content, size labels with numeric sizes, and two lists of colour strings.
 * Everything is built once in the static block when the class is first loaded and exposed through
 * the INSTANCE singleton, whose getters return the same shared list objects on every call. The
 * lists come from Kotlin's listOf over an array, which gives fixed-size lists, so callers can read
 * them, but adding or removing entries throws UnsupportedOperationException.
 */
package com.melvoza.obvabex.module.rich.editor;

import com.melvoza.obvabex.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EditorFormatModel
{
    /**
     * Created before the static block runs, because static initialisers run in textual order; the
     * private constructor therefore must not read the lists, which are still null at that point.
     */
    public static final EditorFormatModel INSTANCE = new EditorFormatModel();
    /**
     * Twenty font entries for titles, kept in declaration order.
     */
    private static final List<FontInfo> editTitleFontInfoList;
    /**
     * Holds the same twenty entries as the title list, but as separate FontInfo objects in a
     * separate list, so a change to one list does not reach the other.
     */
    private static final List<FontInfo> editContentFontInfoList;
    /**
     * Five labels; fontSizeList also has five values, so any code that pairs the two by index
     * relies on the counts matching.
     */
    private static final List<String> fontSizeNameList;
    /**
     * Ascending values from 14 to 30; their unit is decided where they are applied.
     */
    private static final List<Integer> fontSizeList;
    /**
     * Twelve "#rrggbb" strings, kept as text and not parsed here.
     */
    private static final List<String> fontColorList;
    /**
     * Fourteen strings of the same form; five of them also appear in fontColorList.
     */
    private static final List<String> fontBackgroundColorList;

    /**
     * Private, so INSTANCE is the only instance.
     */
    private EditorFormatModel() {}

    /**
     * Returns the shared list itself rather than a copy, so every caller sees the same object.
     */
    public final List<FontInfo> getEditTitleFontInfoList() {
        return editTitleFontInfoList;
    }

    public final List<FontInfo> getEditContentFontInfoList() {
        return editContentFontInfoList;
    }

    public final List<String> getFontSizeNameList() {
        return fontSizeNameList;
    }

    public final List<Integer> getFontSizeList() {
        return fontSizeList;
    }

    public final List<String> getFontColorList() {
        return fontColorList;
    }

    public final List<String> getFontBackgroundColorList() {
        return fontBackgroundColorList;
    }

    static {
        // Each FontInfo gets a label, a key string, a boolean and then three R.drawable values.
        // The middle drawable value is 0 for three entries, and the boolean is true for thirteen
        // of the twenty.
        editTitleFontInfoList = CollectionsKt.listOf(new FontInfo[]{new FontInfo("默认",
                "flfbls", false, R.drawable.func_font_default, 0, R.drawable.func_ziti), new FontInfo("中雅宋",
                "zhongyasong", false, R.drawable.func_font_zhongyasong, 0, R.drawable.func_ziti_zhongyasong), new FontInfo("隶书",
                "lishu", false, R.drawable.func_font_lishu, R.drawable.lishu, R.drawable.func_ziti_lishu), new FontInfo("宋体",
                "songjianti", false, R.drawable.func_font_songjianti, R.drawable.songjianti, R.drawable.func_ziti_songjianti), new FontInfo("行楷", "hangkai",
                true, R.drawable.func_font_hangkai, R.drawable.xingkai, R.drawable.func_ziti_xingkai), new FontInfo("静蕾",
                "jinglei", true, R.drawable.func_font_jinglei, 0, R.drawable.func_ziti_jinglei), new FontInfo("水云",
                "jianti", true, R.drawable.func_font_shuiyun, R.drawable.shunyun, R.drawable.func_ziti_shuiyun), new FontInfo("鲁迅体",
                "luxun", true, R.drawable.func_font_luxun, R.drawable.luxun, R.drawable.func_ziti_luxun), new FontInfo("硬笔",
                "yingbi", true, R.drawable.func_font_yingbi, R.drawable.yingbi, R.drawable.func_ziti_yingbi), new FontInfo("喵呜",
                "miaowu", true, R.drawable.func_font_miaowu, R.drawable.miaowu, R.drawable.func_ziti_miaowu), new FontInfo("大楷",
                "dakai", false, R.drawable.func_font_dakai, R.drawable.dakai, R.drawable.func_ziti_dakai), new FontInfo("特隶",
                "aizhaozitedi", true, R.drawable.func_font_aizhaozitedi, R.drawable.aizhaozitedi, R.drawable.func_ziti_aizhaozitedi), new FontInfo("真素体",
                "zhensuti", true, R.drawable.func_font_zhensuti, R.drawable.zhensuti, R.drawable.func_ziti_zhensuti), new FontInfo(
                "进步体", "jinbuti", true, R.drawable.func_font_jinbuti, R.drawable.jinbuti, R.drawable.func_ziti_jinbuti), new FontInfo(
                "美好体", "meihaoti", true, R.drawable.func_font_meihaoti, R.drawable.meihaoti, R.drawable.func_ziti_meihaoti), new FontInfo(
                "方圆体", "fangyuanti", true, R.drawable.func_font_fangyuanti, R.drawable.fangyuanti, R.drawable.func_ziti_fangyuanti), new FontInfo(
                "龙珠体", "longzhuti", false, R.drawable.func_font_longzhuti, R.drawable.longzhuti, R.drawable.func_ziti_longzhuti), new FontInfo(
                "糊涂体", "pfpingfanhututi", false, R.drawable.func_font_pfpingfanhututi, R.drawable.pfpingfanhututi, R.drawable.func_ziti_pfpingfanhututi), new FontInfo(
                "快乐体", "kuaileti", true, R.drawable.func_font_kuaileti, R.drawable.kuaileti, R.drawable.func_ziti_kuaileti), new FontInfo(
                "文艺体", "wenyiti", true, R.drawable.func_font_wenyiti, R.drawable.wenyiti, R.drawable.func_ziti_wenyiti)});
        // Same entries in the same order as the title list; keep both in step if titles and
        // content are to offer identical fonts.
        editContentFontInfoList = CollectionsKt.listOf(new FontInfo[]{new FontInfo("默认",
                "flfbls", false, R.drawable.func_font_default, 0, R.drawable.func_ziti), new FontInfo("中雅宋",
                "zhongyasong", false, R.drawable.func_font_zhongyasong, 0, R.drawable.func_ziti_zhongyasong), new FontInfo("隶书",
                "lishu", false, R.drawable.func_font_lishu, R.drawable.lishu, R.drawable.func_ziti_lishu), new FontInfo("宋体",
                "songjianti", false, R.drawable.func_font_songjianti, R.drawable.songjianti, R.drawable.func_ziti_songjianti), new FontInfo("行楷", "hangkai",
                true, R.drawable.func_font_hangkai, R.drawable.xingkai, R.drawable.func_ziti_xingkai), new FontInfo("静蕾",
                "jinglei", true, R.drawable.func_font_jinglei, 0, R.drawable.func_ziti_jinglei), new FontInfo("水云",
                "jianti", true, R.drawable.func_font_shuiyun, R.drawable.shunyun, R.drawable.func_ziti_shuiyun), new FontInfo("鲁迅体",
                "luxun", true, R.drawable.func_font_luxun, R.drawable.luxun, R.drawable.func_ziti_luxun), new FontInfo("硬笔",
                "yingbi", true, R.drawable.func_font_yingbi, R.drawable.yingbi, R.drawable.func_ziti_yingbi), new FontInfo("喵呜",
                "miaowu", true, R.drawable.func_font_miaowu, R.drawable.miaowu, R.drawable.func_ziti_miaowu), new FontInfo("大楷",
                "dakai", false, R.drawable.func_font_dakai, R.drawable.dakai, R.drawable.func_ziti_dakai), new FontInfo("特隶",
                "aizhaozitedi", true, R.drawable.func_font_aizhaozitedi, R.drawable.aizhaozitedi, R.drawable.func_ziti_aizhaozitedi), new FontInfo("真素体",
                "zhensuti", true, R.drawable.func_font_zhensuti, R.drawable.zhensuti, R.drawable.func_ziti_zhensuti), new FontInfo(
                "进步体", "jinbuti", true, R.drawable.func_font_jinbuti, R.drawable.jinbuti, R.drawable.func_ziti_jinbuti), new FontInfo(
                "美好体", "meihaoti", true, R.drawable.func_font_meihaoti, R.drawable.meihaoti, R.drawable.func_ziti_meihaoti), new FontInfo(
                "方圆体", "fangyuanti", true, R.drawable.func_font_fangyuanti, R.drawable.fangyuanti, R.drawable.func_ziti_fangyuanti), new FontInfo(
                "龙珠体", "longzhuti", false, R.drawable.func_font_longzhuti, R.drawable.longzhuti, R.drawable.func_ziti_longzhuti), new FontInfo(
                "糊涂体", "pfpingfanhututi", false, R.drawable.func_font_pfpingfanhututi, R.drawable.pfpingfanhututi, R.drawable.func_ziti_pfpingfanhututi), new FontInfo(
                "快乐体", "kuaileti", true, R.drawable.func_font_kuaileti, R.drawable.kuaileti, R.drawable.func_ziti_kuaileti), new FontInfo(
                "文艺体", "wenyiti", true, R.drawable.func_font_wenyiti, R.drawable.wenyiti, R.drawable.func_ziti_wenyiti)});
        // Five labels, one for each value in fontSizeList below.
        fontSizeNameList = CollectionsKt.listOf(new String[]{"小","中", "中大","大" , "超大"});
        fontSizeList = CollectionsKt.listOf(new Integer[]{14, 16, 20, 24, 30});
        fontColorList = CollectionsKt.listOf(new String[]{"#000000", "#e60000", "#ff9900",
                "#008a00", "#0066cc", "#9933ff", "#888888", "#f06666", "#ffc266",
                "#66b966", "#66a3e0", "#c285ff"});
        fontBackgroundColorList = CollectionsKt.listOf(new String[]{"#bbbbbb", "#f06666",
                "#ffc266", "#ffff00", "#66b966", "#66a3e0",
                "#c285ff", "#ffffff", "#facccc", "#ffebcc",
                "#ffffcc", "#cce8cc", "#cce0f5", "#ebd6ff"});
    }
}
