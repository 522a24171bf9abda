package com.zendania.poscontractor.sdkbinding.interfaces

/**
 * Interface for managing PIN pad encryption keys.
 * Provides methods to inject the master key (TMK) and the PIN key (TPK).
 */
interface IPinPad {
    /**
     * Injects the master key into the PIN pad.
     *
     * @param tmk A byte array containing the TMK.
     * @param chkval The TMK check value(CV) for verification, or null to skip verification.
     * @return true if the TMK was injected successfully.
     */

    fun injectTMK(tmk: ByteArray, chkval: ByteArray?): Boolean

    /**
     * Injects the PIN key into the PIN pad.
     *
     * @param tpk A byte array containing the TPK.
     * @param chkval The TPK check value for verification, or null to skip verification.
     * @return true if the TPK was injected successfully.
     */
    fun injectTPK(tpk: ByteArray, chkval: ByteArray?): Boolean

}
