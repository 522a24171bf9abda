/*
 * Shows text lines and images on the terminal's customer screen. Each show method passes a list of
 * lines, and optionally an image, to screen.show and returns its answer. init opens the screen and
 * release closes it, while isSupported and getScreenSize depend on whether a screen is present.
 */
package com.zendania.poscontractor.sdkbinding.impl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zendania.poscontractor.sdkbinding.interfaces.ICustomerDisplay
import possdk.CustomerScreen

class CustomerDisplay(private val screen: CustomerScreen) : ICustomerDisplay {

    override fun init(context: Context) {
        screen.open()
    }

    override fun release(context: Context) = screen.close()

    override fun isSupported() = screen.present

    override fun showImage(imageBytes: ByteArray, align: ICustomerDisplay.Align): Boolean {
        // Bytes that do not decode to a bitmap give false without touching the screen.
        val image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size) ?: return false
        val left = when (align) {
            ICustomerDisplay.Align.LEFT -> 0
            // Centered: on a 320-pixel-wide screen, a 200-pixel image starts at 60.
            ICustomerDisplay.Align.CENTER -> (screen.width - image.width) / 2
            ICustomerDisplay.Align.RIGHT -> screen.width - image.width
        }
        return screen.show(listOf(), image, left)
    }

    override fun showText(text: String) = screen.show(listOf(text))

    override fun showTransaction(title: String, amount: String, currencyLabel: String, currencyIcon: Bitmap?) =
        screen.show(listOfNotNull(title, amount, currencyLabel.takeIf { currencyIcon == null }), currencyIcon)

    override fun showProcessing(
        label: String,
        amount: String,
        currencyLabel: String,
        currencyIcon: Bitmap?,
        countdown: String
    ) = screen.show(listOfNotNull(label, amount, currencyLabel.takeIf { currencyIcon == null }, countdown), currencyIcon)

    override fun showResult(success: Boolean) = screen.show(listOf(if (success) "APPROVED" else "DECLINED"))

    override fun wake() = screen.wake()

    override fun sleep() = screen.sleep()

    override fun clear() = screen.clear()

    override fun getScreenSize() = if (screen.present) intArrayOf(screen.width, screen.height) else null
}
