/*
 * Immutable bundle of rich-text formatting settings, each defaulting to off, empty or zero, and
 * Serializable so a whole style can be stored or passed as one value.
 */
package com.melvoza.obvabex.module.rich.editor

import java.io.Serializable

data class EditorFormatStyle(
    val bold: Boolean = false,
    val italic: Boolean = false,
    val underline: Boolean = false,
    val strike: Boolean = false,
    val align: String = "",
    val list: String = "",
    val blockquote: Boolean = false,
    val color: String = "",
    val background: String = "",
    val font: String = "",
    val size: String = "",
    val indent: Int = 0,
    val codeblock: Boolean = false
) : Serializable
