package com.zendania.poscontractor.sdkbinding.interfaces

/**
 * Interface for querying and controlling system-level device settings.
 * Provides access to device information (serial number, SDK version, IMEI, etc.),
 * system time updates, reboot, navigation bar visibility, and app permission management.
 */
interface ISystemManager {
    /**
     * Enum representing the available device information items.
     */
    enum class Info {
        /** Device serial number. */
        SERIAL_NUMBER,

        /** POS SDK version. */
        SDK_VERSION,

        /** Android firmware (OS) version. */
        FIRMWARE_VERSION,

        /** Slot 1 SIM card IMSI. */
        SIM1_IMSI,

        /** Slot 1 SIM card IMEI. */
        SIM1_IMEI,

        /** Slot 2 SIM card IMSI (may not be available). */
        SIM2_IMSI,

        /** Slot 2 SIM card IMEI (may not be available). */
        SIM2_IMEI,

        /** Last recorded longitude (may not be available). */
        LOCATION_LONG,

        /** Last recorded latitude (may not be available). */
        LOCATION_LAT,

        /** Device manufacturer name. */
        MANUFACTURERE,

        /** Device model name. */
        MODEL,

        /** KSN (Key Serial Number) of the terminal security.
         *  The KSN identifies the device and is used with DUKPT key derivation
         *  for secure PIN/card data encryption. May not be available if no key is injected. */
        KSN,
    }

    /**
     * Retrieves device-level information based on the requested info type.
     *
     * @param info The type of information to retrieve.
     * @return The requested information as a [String].Returns an empty string if any error occurs
     */
    fun getSystemInfo(info: Info): String;
    /**
     * Retrieves extended IMEI information for the specified SIM slot.
     *
     * @param slot The SIM card slot (0 or 1).
     * @return The IMEI string.Returns an empty string if any error occurs
     */
    fun getIMEIExt(slot: Int): String;

    /**
     * Retrieves extended IMSI information for the specified SIM slot.
     *
     * @param slot The SIM card slot (0 or 1).
     * @return The IMSI string.Returns an empty string if any error occurs
     */
    fun getIMSIExt(slot: Int): String;

    /**
     * Updates the device system time.
     *
     * @param time The new system time.
     * @return true if the system time was updated successfully, false otherwise.
     */
    fun updateSystemTime(time: String): Boolean

    /**
     * Reboots the device immediately.
     */
    fun reboot();


    /**
     * Controls the visibility of the system navigation bar.
     *
     * @param show true to show the nav bar, false to hide it.
     */
    fun setNavBarVisibility(show: Boolean)

    /**
     * Enables or disables a specific app's permission.
     *
     * @param packageName The package name of the target app.
     * @param enabled true to enable the permission, false to disable it.
     */
    fun appPermissionEnabled(packageName: String, enabled: Boolean)

    /**
     * Enables or disables the device location service.
     *
     * @param enabled true to enable location, false to disable it.
     */
    fun locationEnable(enabled: Boolean)
}
