package com.zendania.poscontractor.sdkbinding.interfaces

import android.content.Context
import android.graphics.Bitmap

import com.zendania.poscontractor.sdkbinding.models.PrinterEnhancedTextItem
import com.zendania.poscontractor.sdkbinding.models.PrinterPrintItemObjItem

/**
 * Interface for controlling the POS device's built-in receipt printer.
 * Provides methods to print bitmaps, query printer state, adjust print density,
 * and print text or RUI content.
 */
interface IPrinterManager {
    /**
     * Prints a single bitmap image on the receipt printer.
     *
     * @param context Current screen context.
     * @param bitmap The image to print.
     */
    fun printBitmap(context: Context, bitmap: Bitmap)
    /**
     * Prints a list of bitmap images on the receipt printer.
     *
     * @param context Current screen context.
     * @param bitmaps The list of images to print.
     */
    fun printBitmaps(context: Context, bitmaps: List<Bitmap>)

    /**
     * Returns the current state of the printer.
     *
     * @return an integer less than 0 indicating an error. Otherwise, one of the following:
     *   - 0: Printer is ready and can accept print commands.
     *   - 1: Printer is busy.
     *   - 2: Out of paper.
     *   - 3: Printer is overheated.
     *   - 4: Unknown error or state not described here.
     */
    fun getState(): Int

    /**
     * Sets the print density.
     *
     * @param gray The print density from 0 to 5, where 0 is the lightest and 5 is the darkest.
     *   Higher values improve legibility but reduce print speed.
     *   High-density printing increases power consumption and may cause paper jams.
     *   Default: 0.
     */
    fun setGrayLevel(gray: Int)

    /**
     * Prints enhanced text with formatting such as different fonts, sizes, alignment and styling.
     *
     * @param enhancedItems The list of enhanced text items to print in one call.
     */

    fun printEnhancedText(enhancedItems: List<PrinterEnhancedTextItem>)
    /**
     * Prints a plain text item on the receipt printer using default formatting.
     *
     * @param offset Left offset for printing, measured in dots (1 mm = 8 dots).
     * @param fontType Font type to use:
     *   - 0: Default font (DEFAULT).
     *   - 1: Sans-serif font (DEFAULT_BOLD) — must be a UTF-8 encoded file.
     *   - 2: Serif font (MONOSPACE) — must be a UTF-8 encoded file.
     * @param fontScale Text scaling factor. Default is 24.
     *   32 allows up to ~24 characters per line;
     *   24 allows up to ~32 characters per line.
     * @param content The text content to print.
     */

    fun addText(offset: Int, fontType: Int, fontScale: Int, content: String)

    /**
     * A type of printing in the system, the content parameter is a string in JSON format.
     * The content protocol is defined by the RUI protocol and requires invocation of startPrint() to print.
     *
     * @param items The list of RUI print items describing the receipt layout and content.
     */
    fun addRuiText(items: List<PrinterPrintItemObjItem>)
}
