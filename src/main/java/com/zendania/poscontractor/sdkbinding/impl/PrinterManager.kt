/*
 * Turns the app's print calls into queued text, bitmaps or RUI JSON on the terminal's printer.
 * Each print method adds its content and then calls start itself, so one call sends everything it
 * was given. getState maps the printer state onto small integer codes.
 */
package com.zendania.poscontractor.sdkbinding.impl

import android.content.Context
import android.graphics.Bitmap
import com.google.gson.Gson
import com.zendania.poscontractor.sdkbinding.interfaces.IPrinterManager
import com.zendania.poscontractor.sdkbinding.models.PrinterConstant.PrinterState
import com.zendania.poscontractor.sdkbinding.models.PrinterEnhancedTextItem
import com.zendania.poscontractor.sdkbinding.models.PrinterPrintItemObjItem
import possdk.Printer
import possdk.TextStyle

class PrinterManager(private val printer: Printer) : IPrinterManager {

    override fun printBitmap(context: Context, bitmap: Bitmap) = printBitmaps(context, listOf(bitmap))

    override fun printBitmaps(context: Context, bitmaps: List<Bitmap>) {
        // All bitmaps are queued before the single start call.
        bitmaps.forEach(printer::addBitmap)
        printer.start()
    }

    /**
     * Codes are 0 normal, 1 busy, 2 out of paper, 3 too hot, -1 for a device, voltage or parameter
     * error, and 4 for any other state.
     */
    override fun getState() = when (printer.state) {
        PrinterState.PRINTER_STATE_NORMAL -> 0
        PrinterState.PRINTER_STATE_BUSY -> 1
        PrinterState.PRINTER_STATE_NOPAPER, PrinterState.PRINTER_PAPER_RUN_OUT -> 2
        PrinterState.PRINTER_STATE_HIGHTEMP -> 3
        PrinterState.PRINTER_STATE_DEV_ERROR, PrinterState.PRINTER_STATE_LOWVOL_ERROR,
        PrinterState.PRINT_ERROR_PARAMETER -> -1
        else -> 4
    }

    override fun setGrayLevel(gray: Int) {
        printer.grayLevel = gray
    }

    override fun printEnhancedText(enhancedItems: List<PrinterEnhancedTextItem>) {
        enhancedItems.forEach {
            // The alignment is passed as its enum ordinal, so reordering PrinterTextAlign changes
            // the printed alignment.
            printer.addText(
                it.text,
                TextStyle(
                    it.fontSize, it.isBold, it.align.ordinal, it.isUnderline, it.isWordWrap, it.lineHeight,
                    it.letterSpacing, it.marginLeft, it.scaleX, it.scaleY,
                )
            )
        }
        printer.start()
    }

    override fun addText(offset: Int, fontType: Int, fontScale: Int, content: String) {
        // fontScale is passed as the style's size.
        printer.addText(content, TextStyle(size = fontScale, offset = offset, fontType = fontType))
        printer.start()
    }

    /** Sends the items as RUI JSON, then starts the print, as IPrinterManager has no startPrint. */
    override fun addRuiText(items: List<PrinterPrintItemObjItem>) {
        printer.addRuiText(Gson().toJson(items))
        printer.start()
    }
}
