// Stand-in for the terminal's EMV kernel (part of the device): it runs a presented chip or
// contactless card through the kernel's steps plainly and keeps the transaction's TLVs.
package possdk

import java.security.MessageDigest
import java.security.SecureRandom

class EmvKernel {
    enum class Outcome { APPROVED_OFFLINE, APPROVED_ONLINE, DECLINED_ONLINE, CARD_ERROR, NO_APPLICATION, CAPK_MISSING }

    interface Listener {
        /** Several applications: answered by selectApplication. */
        fun onSelectApplication(aids: List<String>)

        /** Final selection: the application's parameters, hex by tag, or null to stop. */
        fun onFinalSelect(app: CardApp): Map<Int, String>?

        /** The card's data is read; false stops. */
        fun onReadData(): Boolean

        /** The CAPK modulus for the RID and index, or null when there is none. */
        fun onRequestCapk(rid: String, index: String): String?

        /** The card asks for an online PIN: answered by importPin. */
        fun onRequestPin(leftTimes: Int)

        /** Going online: answered by importOnlineResult. */
        fun onRequestOnline()
        fun onFinish(outcome: Outcome)
    }

    /** The transaction's data, hex by tag: the terminal parameters, then the card's and the kernel's. */
    val tlvs = mutableMapOf<Int, String>()
    var forceOnline = false
    private var terminalParameters = mapOf<Int, String>()
    private var card: ChipCard? = null
    private var listener: Listener? = null
    private val tvr = ByteArray(5)
    private val tsi = ByteArray(2)

    /** Takes the terminal parameters, hex by tag; false when a value is not hex. */
    fun loadParameters(parameters: Map<Int, String>): Boolean {
        if (!parameters.values.all { it.matches(Regex("([0-9A-Fa-f]{2})*")) }) return false
        terminalParameters = parameters
        tlvs.clear()
        tlvs.putAll(parameters)
        return true
    }

    fun start(card: ChipCard, listener: Listener) {
        tlvs.keys.retainAll(terminalParameters.keys)
        tvr.fill(0)
        tsi.fill(0)
        this.card = card
        this.listener = listener
        when {
            !card.readable -> finish(Outcome.CARD_ERROR)
            card.apps.size == 1 -> selectApplication(0)
            card.apps.isEmpty() -> finish(Outcome.NO_APPLICATION)
            else -> listener.onSelectApplication(card.apps.map { it.aid })
        }
    }

    fun selectApplication(index: Int) {
        val card = card ?: return
        val listener = listener ?: return
        val app = card.apps.getOrNull(index) ?: return finish(Outcome.NO_APPLICATION)
        tlvs[0x4F] = app.aid
        tlvs[0x84] = app.aid
        tlvs[0x50] = app.label.toByteArray().toHexString(HexFormat.UpperCase)
        tlvs.putAll(listener.onFinalSelect(app) ?: return stop())
        tlvs.putAll(card.tags)
        tlvs[0x9F37] = ByteArray(4).also(SecureRandom()::nextBytes).toHexString(HexFormat.UpperCase)
        if (!listener.onReadData()) return stop()
        val capkIndex = card.tags[0x8F]
        if (capkIndex != null) {
            listener.onRequestCapk(app.aid.take(10), capkIndex) ?: return finish(Outcome.CAPK_MISSING)
            tsi.setBits(0, 0x80)
        }
        if (card.onlinePin) listener.onRequestPin(card.tags[0x9F17]?.toInt(16) ?: -1) else riskManagement()
    }

    /** The PIN was entered, or bypassed (false). */
    fun importPin(entered: Boolean) {
        if (listener == null) return
        tsi.setBits(0, 0x40)
        tvr.setBits(2, if (entered) 0x04 else 0x08)
        riskManagement()
    }

    fun importOnlineResult(approved: Boolean, authCode: String?, responseCode: ByteArray?) {
        if (listener == null) return
        authCode?.let { tlvs[0x89] = it.toByteArray().toHexString(HexFormat.UpperCase) }
        responseCode?.let { tlvs[0x8A] = it.toHexString(HexFormat.UpperCase) }
        generateCryptogram(if (approved) "40" else "00")
        finish(if (approved) Outcome.APPROVED_ONLINE else Outcome.DECLINED_ONLINE)
    }

    /** Ends the transaction where it stands. */
    fun stop() {
        card = null
        listener = null
    }

    private fun riskManagement() {
        val overFloorLimit = (tlvs[0x9F02]?.toLong() ?: 0) > (tlvs[0x9F1B]?.toLong(16) ?: 0)
        if (overFloorLimit) tvr.setBits(3, 0x80)
        if (forceOnline) tvr.setBits(3, 0x08)
        tsi.setBits(0, 0x28)
        if (overFloorLimit || forceOnline) {
            generateCryptogram("80")
            listener?.onRequestOnline()
        } else {
            generateCryptogram("40")
            finish(Outcome.APPROVED_OFFLINE)
        }
    }

    /** The card's cryptogram: ARQC 80, TC 40 or AAC 00, over the transaction's data. */
    private fun generateCryptogram(type: String) {
        tlvs[0x95] = tvr.toHexString(HexFormat.UpperCase)
        tlvs[0x9B] = tsi.toHexString(HexFormat.UpperCase)
        tlvs[0x9F27] = type
        val data = listOf(0x9F02, 0x9F03, 0x9F1A, 0x95, 0x5F2A, 0x9C, 0x9F37, 0x9F36, 0x9F27, 0x8A)
            .joinToString("") { tlvs[it] ?: "" }
        tlvs[0x9F26] = MessageDigest.getInstance("SHA-256").digest(data.hexToByteArray()).copyOf(8)
            .toHexString(HexFormat.UpperCase)
    }

    private fun ByteArray.setBits(index: Int, bits: Int) {
        this[index] = (this[index].toInt() or bits).toByte()
    }

    private fun finish(outcome: Outcome) {
        val listener = listener
        stop()
        listener?.onFinish(outcome)
    }
}
