/*
 * Switches the terminal's LEDs by mapping each LedColor to the matching Leds constant; the all-on
 * and all-off calls go through setLedOn and setLedOff for every LedColor in turn.
 */
package com.zendania.poscontractor.sdkbinding.impl

import com.zendania.poscontractor.sdkbinding.interfaces.ILedManager
import com.zendania.poscontractor.sdkbinding.interfaces.ILedManager.LedColor
import possdk.Leds

class LedManager(private val leds: Leds) : ILedManager {

    override fun setLedOn(ledColor: LedColor) = leds.set(led(ledColor), true)

    override fun setLedOff(ledColor: LedColor) = leds.set(led(ledColor), false)

    override fun setAllLedsOn() = LedColor.values().forEach(::setLedOn)

    override fun setAllLedsOff() = LedColor.values().forEach(::setLedOff)

    /**
     * A new LedColor constant makes this when fail to compile until it is mapped.
     */
    private fun led(color: LedColor) = when (color) {
        LedColor.GREEN -> Leds.GREEN
        LedColor.YELLOW -> Leds.YELLOW
        LedColor.RED -> Leds.RED
        LedColor.BLUE -> Leds.BLUE
    }
}
