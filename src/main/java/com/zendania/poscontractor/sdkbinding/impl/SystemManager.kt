/*
 * Answers device information from the terminal's device and key store and writes device settings
 * through it. getSystemInfo returns an empty string for any value the device does not have, and
 * the SIM lookups read slot 0 for SIM 1 and slot 1 for SIM 2.
 */
package com.zendania.poscontractor.sdkbinding.impl

import com.zendania.poscontractor.sdkbinding.interfaces.ISystemManager
import com.zendania.poscontractor.sdkbinding.interfaces.ISystemManager.Info
import possdk.Terminal
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

/** System information and settings. updateSystemTime reads its text as [TIME_FORMAT], local time. */
class SystemManager(private val terminal: Terminal) : ISystemManager {
    private val device = terminal.device

    override fun getSystemInfo(info: Info): String = when (info) {
        Info.SERIAL_NUMBER -> device.serialNumber
        Info.SDK_VERSION -> device.sdkVersion
        Info.FIRMWARE_VERSION -> device.firmwareVersion
        Info.SIM1_IMSI -> getIMSIExt(0)
        Info.SIM1_IMEI -> getIMEIExt(0)
        Info.SIM2_IMSI -> getIMSIExt(1)
        Info.SIM2_IMEI -> getIMEIExt(1)
        Info.LOCATION_LONG -> device.longitude
        Info.LOCATION_LAT -> device.latitude
        Info.MANUFACTURERE -> device.manufacturer
        Info.MODEL -> device.model
        Info.KSN -> terminal.keys.ksn
    } ?: ""

    /**
     * A slot past the end of the list gives an empty string instead of throwing.
     */
    override fun getIMEIExt(slot: Int) = device.imei.getOrNull(slot) ?: ""

    override fun getIMSIExt(slot: Int) = device.imsi.getOrNull(slot) ?: ""

    override fun updateSystemTime(time: String): Boolean {
        // Strict parsing rejects out-of-range fields such as month 13 rather than rolling them
        // over.
        val format = SimpleDateFormat(TIME_FORMAT, Locale.US).apply { isLenient = false }
        val position = ParsePosition(0)
        val date = format.parse(time, position)
        // The whole text must be consumed, so any characters after the 14 pattern digits make it
        // fail.
        if (date == null || position.index != time.length) return false
        // The parsed local time is stored as epoch milliseconds.
        device.systemTimeMillis = date.time
        return true
    }

    override fun reboot() {
        // Only a reboot counter on the device is incremented.
        device.reboots++
    }

    override fun setNavBarVisibility(show: Boolean) {
        device.navBarVisible = show
    }

    override fun appPermissionEnabled(packageName: String, enabled: Boolean) {
        device.appPermissions[packageName] = enabled
    }

    override fun locationEnable(enabled: Boolean) {
        device.locationEnabled = enabled
    }

    companion object {
        const val TIME_FORMAT = "yyyyMMddHHmmss"
    }
}
