// Stand-in for the payment terminal's SDK service: the terminal is a device and can't be had here.
// It keeps the device's state and does the device's own work plainly, so that the binding classes
// run on it; the tests and the example act on it as the cardholder and read its results.
package possdk

import android.content.Context
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** The terminal that the SDK service gives access to, with its parts. */
class Terminal {
    val printer = Printer()
    val display = CustomerScreen()
    val leds = Leds()
    val keys = KeyStore()
    val device = DeviceSettings()
    val reader = CardReader()
    val pinPad = PinEntryPad(keys)
    val kernel = EmvKernel()

    companion object {
        /** The terminal a bind reaches; the tests and the example put a fresh one here. */
        var current = Terminal()

        /** Whether the SDK service is installed; without it a bind fails. */
        var serviceInstalled = true

        /** Binds to the SDK service: the terminal, or null when the service can't be bound. */
        fun bind(context: Context): Terminal? = current.takeIf { serviceInstalled }
    }
}

/** One LED per colour. */
class Leds {
    private val lit = mutableSetOf<Int>()

    fun set(led: Int, on: Boolean) {
        if (on) lit += led else lit -= led
    }

    fun isOn(led: Int) = led in lit

    companion object {
        const val GREEN = 1
        const val YELLOW = 2
        const val RED = 3
        const val BLUE = 4
    }
}

/** The PIN pad's key store: a master key (TMK) and a PIN key (TPK) sent encrypted under it. */
class KeyStore {
    private var masterKey: ByteArray? = null
    private var pinKey: ByteArray? = null

    /** Key serial number of a DUKPT key; none is injected on this terminal. */
    var ksn: String? = null

    val hasPinKey get() = pinKey != null

    fun loadMasterKey(key: ByteArray, checkValue: ByteArray?): Boolean {
        if (!matches(key, checkValue)) return false
        masterKey = key
        pinKey = null
        return true
    }

    fun loadPinKey(encryptedKey: ByteArray, checkValue: ByteArray?): Boolean {
        val key = tripleDes(masterKey ?: return false, encryptedKey, Cipher.DECRYPT_MODE)
        if (!matches(key, checkValue)) return false
        pinKey = key
        return true
    }

    fun encryptWithPinKey(block: ByteArray) = tripleDes(pinKey!!, block, Cipher.ENCRYPT_MODE)

    private fun matches(key: ByteArray, checkValue: ByteArray?) =
        checkValue == null || checkValue.contentEquals(checkValue(key))

    companion object {
        /** A key's check value: the first 3 bytes of the key's 3DES encryption of a zero block. */
        fun checkValue(key: ByteArray) = tripleDes(key, ByteArray(8), Cipher.ENCRYPT_MODE).copyOf(3)

        fun tripleDes(key: ByteArray, data: ByteArray, mode: Int): ByteArray {
            val fullKey = if (key.size == 16) key + key.copyOf(8) else key
            return Cipher.getInstance("DESede/ECB/NoPadding")
                .apply { init(mode, SecretKeySpec(fullKey, "DESede")) }
                .doFinal(data)
        }
    }
}

/** The device's information and the system settings that the SDK service changes. */
class DeviceSettings {
    var serialNumber = "SN0001"
    var sdkVersion = "1.0"
    var firmwareVersion = "15"
    var manufacturer = "Stand-in"
    var model = "POS-1"
    val imei = arrayOfNulls<String>(2)
    val imsi = arrayOfNulls<String>(2)
    var longitude: String? = null
    var latitude: String? = null
    var systemTimeMillis: Long? = null
    var reboots = 0
    var navBarVisible = true
    var locationEnabled = false
    val appPermissions = mutableMapOf<String, Boolean>()
}
