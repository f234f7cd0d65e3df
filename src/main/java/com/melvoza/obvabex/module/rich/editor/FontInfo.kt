/*
 * One selectable font: its display name, pinyin, VIP flag and three drawable resource ids.
 */
package com.melvoza.obvabex.module.rich.editor

data class FontInfo(
        val fontName: String = "",//字体名称
        val fontPinyin: String = "",//字体名称拼音
        val vip: Boolean = false,//字体是否VIP
        val fontImage:Int=0,//字体图标resId
        val fontPreviewImage:Int=0,//字体预览图标resId
        val chooseFontImage:Int=0//选择字体图标resId
)
