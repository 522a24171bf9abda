/*
 * Holds one printer text item with its formatting; text and align may be null.
 */
package com.zendania.poscontractor.sdkbinding.models

/**
 * isBold must always be given, and word wrap defaults to off.
 */
data class PrinterPrintItemObjItem(
    val text: String?,
    val fontSize: Int = PrinterConstant.FontSize.NORMAL,
    val isBold: Boolean,
    val align: PrinterConstant.PrinterTextAlign? = PrinterConstant.PrinterTextAlign.LEFT,
    val isUnderline: Boolean = false,
    val isWordWrap: Boolean = false,
    val lineHeight: Int = 0,
    val letterSpacing: Int = 0,
    val marginLeft: Int = 0
)
