package com.zendania.poscontractor.sdkbinding.interfaces

/**
 * Interface for controlling LED indicators on the POS device.
 * Provides methods to turn individual LEDs on/off and control all LEDs at once.
 */
interface ILedManager {
    /**
     * Enum representing the available LED colors on the device.
     */
    enum class LedColor {
        /**
         * Colors that setLedOn and setLedOff act on one at a time. A constant added here also
         * widens what setAllLedsOn and setAllLedsOff are documented to cover.
         */
        GREEN, YELLOW, RED, BLUE
    }
    /**
     * Turns on the specified LED color.
     *
     * @param ledColor The LED color to turn on.
     */
    fun setLedOn(ledColor: LedColor)

    /**
     * Turns off the specified LED color.
     *
     * @param ledColor The LED color to turn off.
     */
    fun setLedOff(ledColor: LedColor)
    /**
     * Turns on all LED indicators simultaneously.
     */
    fun setAllLedsOn()


    /**
     * Turns off all LED indicators simultaneously.
     */
    fun setAllLedsOff()
}
