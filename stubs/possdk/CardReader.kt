// Stand-in for the terminal's card reader and PIN entry pad (devices): the tests and the example
// present cards to the reader and touch the pad's keys as the cardholder would.
package possdk

import android.os.Handler
import android.os.Looper

/** A card application: its AID and label. */
data class CardApp(val aid: String, val label: String)

/**
 * A chip or contactless card: its applications, its EMV data (hex by tag, such as 5A, 57, 5F24,
 * 5F34, 5F20, and 8F for the CAPK index it needs), whether it asks for an online PIN, and whether
 * its chip can be read at all.
 */
data class ChipCard(
    val apps: List<CardApp>,
    val tags: Map<Int, String>,
    val onlinePin: Boolean = false,
    val readable: Boolean = true,
)

class CardReader {
    interface Listener {
        fun onChipCard(card: ChipCard, contactless: Boolean)
        fun onSwipe(track1: String?, track2: String?, track3: String?)
        fun onTimeout()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: Listener? = null
    private var mag = false
    private var icc = false
    private var rf = false

    /** The chip or contactless card on the reader, until it is removed. */
    var card: ChipCard? = null
        private set

    /** Opens a search on the enabled interfaces; it reports the first card, or times out. */
    fun open(mag: Boolean, icc: Boolean, rf: Boolean, timeoutSeconds: Int, listener: Listener) {
        close()
        this.mag = mag
        this.icc = icc
        this.rf = rf
        this.listener = listener
        handler.postDelayed({ close()?.onTimeout() }, timeoutSeconds * 1000L)
    }

    /** Ends the search; answers the listener it had. */
    fun close(): Listener? {
        handler.removeCallbacksAndMessages(null)
        return listener.also { listener = null }
    }

    fun insert(card: ChipCard) = present(card, icc, false)

    fun tap(card: ChipCard) = present(card, rf, true)

    fun swipe(track1: String?, track2: String?, track3: String? = null) {
        if (mag) close()?.onSwipe(track1, track2, track3)
    }

    fun remove() {
        card = null
    }

    private fun present(card: ChipCard, enabled: Boolean, contactless: Boolean) {
        this.card = card
        if (enabled) close()?.onChipCard(card, contactless)
    }
}

/** A key of the PIN pad: its label and its place on screen. */
data class PadKey(val label: String, val left: Int, val top: Int, val right: Int, val bottom: Int)

/**
 * The PIN entry pad: it maps touches to keys through its layout (digits, CANCEL, CLEAR, OK), counts
 * the digits, and ends with the ISO 9564 format 0 PIN block under the TPK, a bypass, a cancel or a
 * timeout.
 */
class PinEntryPad(private val keys: KeyStore) {
    interface Listener {
        fun onDigits(count: Int)

        /** The encrypted PIN block in hex, or null for a bypass. */
        fun onEntered(pinBlock: String?)
        fun onCancel()
        fun onTimeout()
    }

    /** Its own layout: three keys of 100 by 100 a row, 1 to 9, then CANCEL 0 OK, then CLEAR. */
    val defaultLayout = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "CANCEL", "0", "OK", "CLEAR")
        .mapIndexed { i, label -> PadKey(label, i % 3 * 100, i / 3 * 100, i % 3 * 100 + 100, i / 3 * 100 + 100) }
    var layout = defaultLayout
    private val handler = Handler(Looper.getMainLooper())
    private val digits = StringBuilder()
    private var listener: Listener? = null
    private var pan = ""
    private var allowBypass = false

    /** Opens PIN entry for a PAN; false when no PIN key is held to encrypt the PIN with. */
    fun open(pan: String, allowBypass: Boolean, timeoutSeconds: Int, listener: Listener): Boolean {
        if (!keys.hasPinKey) return false
        close()
        this.pan = pan
        this.allowBypass = allowBypass
        this.listener = listener
        handler.postDelayed({ close()?.onTimeout() }, timeoutSeconds * 1000L)
        return true
    }

    fun close(): Listener? {
        handler.removeCallbacksAndMessages(null)
        digits.clear()
        return listener.also { listener = null }
    }

    /** Touches the screen at x, y. */
    fun touch(x: Int, y: Int) {
        val listener = listener ?: return
        val key = layout.firstOrNull { x >= it.left && x < it.right && y >= it.top && y < it.bottom } ?: return
        when (key.label.uppercase()) {
            "CANCEL" -> close()?.onCancel()
            "CLEAR" -> listener.onDigits(digits.clear().length)
            "OK" -> when {
                digits.isEmpty() && allowBypass -> close()?.onEntered(null)
                digits.length >= 4 -> pinBlock().let { close()?.onEntered(it) }
            }
            else -> if (key.label.matches(Regex("[0-9]")) && digits.length < 12) {
                listener.onDigits(digits.append(key.label).length)
            }
        }
    }

    /** Touches the middle of the key with this label. */
    fun press(label: String) {
        val key = layout.first { it.label == label }
        touch((key.left + key.right) / 2, (key.top + key.bottom) / 2)
    }

    private fun pinBlock(): String {
        val pinField = ("0" + digits.length.toString(16) + digits).padEnd(16, 'F').hexToByteArray()
        val panField = ("0000" + pan.dropLast(1).takeLast(12).padStart(12, '0')).hexToByteArray()
        val block = ByteArray(8) { (pinField[it].toInt() xor panField[it].toInt()).toByte() }
        return keys.encryptWithPinKey(block).toHexString(HexFormat.UpperCase)
    }
}
