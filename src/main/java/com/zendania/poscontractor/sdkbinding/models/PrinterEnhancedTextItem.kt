/*
 * Holds one text run for the printer with its formatting; only text must be given.
 */
package com.zendania.poscontractor.sdkbinding.models

/**
 * Defaults give normal-size, left-aligned, unbolded text with word wrap on.
 */
data class PrinterEnhancedTextItem(
    val text: String,
    val fontSize: Int = PrinterConstant.FontSize.NORMAL,
    val isBold: Boolean = false,
    val align: PrinterConstant.PrinterTextAlign = PrinterConstant.PrinterTextAlign.LEFT,
    val isUnderline: Boolean = false,
    val isWordWrap: Boolean = true,
    val lineHeight: Int = 0,
    val letterSpacing: Int = 0,
    val marginLeft: Int = 0,
    val scaleX: Int = 0,
    val scaleY: Int = 0,
)
