/*
 * Runs one card transaction over the terminal's reader, EMV kernel and PIN pad, and reports it to
 * the app's UI callbacks. initTransaction must come first: it stores the app's TransData, configs
 * and schemes and loads the kernel, and startSearchCard then opens the reader. A chip or
 * contactless card goes to the kernel, whose listener asks the app for the application, the PIN
 * and the online answer; a swipe is decoded here and skips the kernel. The app answers through
 * importAidSelectResult, requestUserPin and importOnlineResults. Every outcome goes through end,
 * which closes the hardware, copies result tags into TransData and calls onTransactionComplete on
 * the current ui, then clears it.
 */
package com.zendania.poscontractor.sdkbinding.impl

import android.content.Context
import android.widget.Button
import com.google.gson.Gson
import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.IBaseCardUiBinding
import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.IBaseCardUiBinding.PinResult
import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.IBaseCardUiBinding.TransactionResult
import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.ICardInterface
import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.IEmvUiBinding
import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.IMagStripeUiBinding
import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.IMagStripeUiBinding.SwipeResult
import com.zendania.poscontractor.sdkbinding.models.CardType
import com.zendania.poscontractor.sdkbinding.models.EntryMode
import com.zendania.poscontractor.sdkbinding.models.OnlineResultData
import com.zendania.poscontractor.sdkbinding.models.PresentedCardData
import com.zendania.poscontractor.sdkbinding.models.TerminationReason
import com.zendania.poscontractor.sdkbinding.models.TlvTags
import com.zendania.poscontractor.sdkbinding.models.TransData
import com.zendania.poscontractor.sdkbinding.tms.ParametersLogger
import com.zendania.poscontractor.sdkbinding.tms.entities.KernelConfigs
import com.zendania.poscontractor.sdkbinding.tms.entities.TmsValidationResult
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.Aid
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.CardScheme
import com.zendania.poscontractor.sdkbinding.tms.usecases.ValidateCardUsecase
import com.zendania.poscontractor.sdkbinding.tms.utils.emvTagNameMap
import com.zendania.poscontractor.sdkbinding.tms.utils.getAidParamsByAid
import com.zendania.poscontractor.sdkbinding.tms.utils.getCapkByRid
import com.zendania.poscontractor.sdkbinding.tms.utils.getSchemeByAid
import org.json.JSONObject
import possdk.CardApp
import possdk.CardReader
import possdk.ChipCard
import possdk.EmvKernel
import possdk.PadKey
import possdk.PinEntryPad
import possdk.Terminal

/**
 * Card reading on the terminal: chip and contactless cards through its EMV kernel, swiped cards
 * without it, each checked against the TMS card schemes. setTlvList takes raw bytes: a 2-byte tag,
 * a 2-byte length and the value, for each TLV.
 */
class CardInterface(terminal: Terminal) : ICardInterface {
    private val reader = terminal.reader
    private val pinPad = terminal.pinPad
    private val kernel = terminal.kernel
    private val validateCard = ValidateCardUsecase()
    /**
     * This is the app's own object, not a copy, so everything written here (PAN, auth code, TVR)
     * is seen by the caller.
     */
    private var transData = TransData()
    private var kernelConfig = KernelConfigs()
    private var cardSchemes = arrayListOf<CardScheme>()
    private var emvUi: IEmvUiBinding? = null
    private var magUi: IMagStripeUiBinding? = null

    /** Where the PIN, online and completion callbacks of the current card go. */
    private var ui: IBaseCardUiBinding? = null
    private var allowFallback = false

    /** A chip could not be read with fallback allowed: the next swipe is a fallback. */
    private var fallbackPending = false
    /**
     * Set per card: true routes online answers and entered PINs to this class instead of the
     * kernel.
     */
    private var swiped = false

    override fun initTransaction(
        context: Context,
        transData: TransData,
        kernelConfig: KernelConfigs,
        cardSchemes: ArrayList<CardScheme>
    ): Boolean {
        this.transData = transData
        this.kernelConfig = kernelConfig
        this.cardSchemes = cardSchemes
        // A CARD_ERROR with fallback leaves fallbackPending set after end, so the swipe in the
        // next search counts as a fallback; a new transaction starts without it.
        fallbackPending = false
        ParametersLogger().run {
            logKernelConfigs(kernelConfig)
            logCardSchemes(cardSchemes)
        }
        // Amounts are zero-padded to 12 digits, so "15000" becomes "000000015000" and a null
        // amount becomes "000000000000"; the type becomes two upper-case hex digits, and the floor
        // limit is padded to 8.
        val parameters = mapOf(
            TlvTags.AMOUNT_AUTHORISED.tag to (transData.amount ?: "0").padStart(12, '0'),
            TlvTags.AMOUNT_OTHER.tag to (transData.amountOther ?: "0").padStart(12, '0'),
            TlvTags.TRANSACTION_TYPE.tag to "%02X".format(transData.transType),
            0x9F1B to kernelConfig.terminalFloorLimit.padStart(8, '0'),
            TlvTags.TERMINAL_COUNTRY_CODE.tag to kernelConfig.terminalCountryCode,
            TlvTags.TRANSACTION_CURRENCY_CODE.tag to kernelConfig.transactionCurrencyCode,
            0x9F01 to kernelConfig.terminalAcquireID,
            TlvTags.APPLICATION_VERSION_NUMBER.tag to kernelConfig.appVersion,
            TlvTags.TERMINAL_CAPABILITIES.tag to kernelConfig.terminalCapabilities,
            TlvTags.ADDITIONAL_TERMINAL_CAPABILITIES.tag to kernelConfig.addtionalTerminalCapabilities,
            TlvTags.TERMINAL_TYPE.tag to kernelConfig.terminalType,
            0xDF8120 to kernelConfig.TACDefault,
            0xDF8121 to kernelConfig.TACDenial,
            0xDF8122 to kernelConfig.TACOnline,
        )
        // Config fields left empty are dropped rather than loaded as empty values; the kernel's
        // answer is this method's result.
        return kernel.loadParameters(parameters.filterValues { it.isNotEmpty() })
    }

    override fun startSearchCard(
        isMag: Boolean,
        isIcc: Boolean,
        isRf: Boolean,
        allowFallback: Boolean,
        timeOut: Int,
        onFindEmvCardListener: IEmvUiBinding,
        onFindMagCardListener: IMagStripeUiBinding
    ) {
        emvUi = onFindEmvCardListener
        magUi = onFindMagCardListener
        // Starts with the EMV listener; a swipe switches it to the magnetic one, and
        // requestUserPin switches it to its own binding.
        ui = onFindEmvCardListener
        this.allowFallback = allowFallback
        reader.open(isMag, isIcc, isRf, timeOut, readerListener)
    }

    override fun importAidSelectResult(aidIndex: Int, isSuccess: Boolean) {
        // Refusing the selection ends the transaction as CANCELED.
        if (isSuccess) kernel.selectApplication(aidIndex) else end(TransactionResult.CANCELED, null)
    }

    override fun importPinPadLayout(buttonList: ArrayList<Button>?) {
        // Each button becomes a key rectangle in screen pixels, so a button at (100, 200) sized 80
        // by 60 gives (100, 200, 180, 260). A null or empty list restores the default layout.
        pinPad.layout = buttonList?.takeIf { it.isNotEmpty() }?.map {
            val at = IntArray(2).also(it::getLocationOnScreen)
            PadKey(it.text.toString(), at[0], at[1], at[0] + it.width, at[1] + it.height)
        } ?: pinPad.defaultLayout
    }

    override fun importOnlineResults(response: OnlineResultData?, isSuccess: Boolean) {
        transData.authCode = response?.authCode
        // The response code bytes are read back as text, so "00".toByteArray() gives "00" again.
        transData.responseCode = response?.authRespCode?.let { String(it) }
        // A chip card hands the answer to the kernel, which finishes through onFinish; a swipe has
        // no kernel, so here the answer ends the transaction.
        if (!swiped) return kernel.importOnlineResult(isSuccess, response?.authCode, response?.authRespCode)
        endOnline(isSuccess)
    }

    /**
     * Both cancel paths use end, and since end clears ui, a transaction that has already ended is
     * not reported twice.
     */
    override fun cancelSearchCard() = end(TransactionResult.CANCELED, null)

    override fun abortPinEntry() = end(TransactionResult.CANCELED, null)

    override fun getTlv(tag: Int) = kernel.tlvs[tag]

    override fun setTlv(tag: Int, data: ByteArray): Boolean {
        if (tag !in kernel.tlvs) return false
        // Only tags the kernel already holds are replaced, stored as upper-case hex: bytes 0x12,
        // 0xAB become "12AB".
        kernel.tlvs[tag] = data.toHexString(HexFormat.UpperCase)
        return true
    }

    override fun setTlvList(tlvList: ByteArray): Boolean {
        // Reads a big-endian 16-bit value, so bytes 0x9F, 0x02 give 0x9F02.
        fun twoBytes(at: Int) = (tlvList[at].toInt() and 0xFF shl 8) or (tlvList[at + 1].toInt() and 0xFF)
        var at = 0
        var allSet = true
        while (at + 4 <= tlvList.size) {
            val length = twoBytes(at + 2)
            // setTlv runs before the && so that every entry is tried even after one fails. For
            // example, 9F 02 00 06 followed by six value bytes sets tag 0x9F02 and moves at on by
            // 10.
            allSet = setTlv(twoBytes(at), tlvList.copyOfRange(at + 4, at + 4 + length)) && allSet
            at += 4 + length
        }
        // Also false when 1 to 3 bytes are left over, too few to form a header.
        return allSet && at == tlvList.size
    }

    override fun getTlvList(tagList: IntArray?): String? {
        // A null or empty tag list means every tag the kernel holds.
        val tags = tagList?.takeIf { it.isNotEmpty() }?.toList() ?: kernel.tlvs.keys
        // Each present tag is written as 4 hex digits of tag, 2 of byte length and then the value,
        // so 0x9F02 with "000000015000" gives "9F0206000000015000"; absent tags add nothing.
        return tags.joinToString("") { tag -> kernel.tlvs[tag]?.let { "%04X%02X%s".format(tag, it.length / 2, it) } ?: "" }
    }

    override fun isCardInserted() = reader.card != null

    override fun requestUserPin(
        pinTryCount: Int,
        transData: TransData,
        allowBypass: Boolean,
        pinPadBinding: IBaseCardUiBinding
    ) {
        // From here on, the PIN, online and completion callbacks go to pinPadBinding.
        ui = pinPadBinding
        if (pinPad.open(transData.pan ?: "", allowBypass, PIN_TIMEOUT_SECONDS, pinListener)) return
        // If the pad cannot open, the UI hears FAIL and the transaction ends as TERMINATED.
        pinPadBinding.onPinResult(PinResult.FAIL, null)
        end(TransactionResult.TERMINATED, null)
    }

    /** Ends the transaction: closes the reader, the PIN pad and the kernel, then tells the UI. */
    private fun end(result: TransactionResult, reason: String?) {
        reader.close()
        pinPad.close()
        kernel.stop()
        // The result tags are read after the kernel stops and land in the app's TransData.
        transData.tvr = kernel.tlvs[TlvTags.TERMINAL_VERIFICATION_RESULTS.tag]
        transData.tsi = kernel.tlvs[TlvTags.TRANSACTION_STATUS_INFORMATION.tag]
        transData.atc = kernel.tlvs[TlvTags.APPLICATION_TRANSACTION_COUNTER.tag]
        transData.tc = kernel.tlvs[TlvTags.APPLICATION_CRYPTOGRAM.tag]
        // ui is cleared before the call, so later end calls close the hardware again but report
        // nothing.
        ui.also { ui = null }?.onTransactionComplete(result, reason)
    }

    /** Ends with the issuer's answer: approved, or declined with its response code. */
    private fun endOnline(approved: Boolean) =
        if (approved) end(TransactionResult.ONLINE_APPROVE, TransactionResult.SUCCESS.result)
        else end(TransactionResult.ONLINE_DECLINE, transData.responseCode)

    /** Checks the card against the TMS data; a refused card ends with the result of that name. */
    private fun accepted(pan: String?, aid: String?): Boolean {
        // enterMode must already be set; the chip and swipe paths both set it before calling here.
        val result = validateCard(cardSchemes, kernelConfig, pan, aid, transData.enterMode!!, transData.isFallback)
        val reason = when (result) {
            TmsValidationResult.PASSED -> return true
            TmsValidationResult.SCHEME_NOT_FOUND -> TerminationReason.SCHEME_NOT_FOUND
            TmsValidationResult.CONTACT_NOT_ALLOWED -> TerminationReason.CONTACT_NOT_ALLOWED
            TmsValidationResult.CONTACTLESS_NOT_ALLOWED -> TerminationReason.CONTACTLESS_NOT_ALLOWED
            TmsValidationResult.MAGNETIC_NOT_ALLOWED -> TerminationReason.MAGNETIC_NOT_ALLOWED
        }
        // The refusal's name picks the TransactionResult of the same name, such as
        // SCHEME_NOT_FOUND; valueOf throws if TransactionResult lacks that name.
        end(TransactionResult.valueOf(result.name), reason)
        return false
    }

    /** An AID's TMS parameters for the kernel, by their EMV tags. */
    private fun kernelParameters(aid: Aid): Map<Int, String> {
        // The Aid goes through Gson to JSON so its fields can be looked up by the names in
        // emvTagNameMap. Each hex tag key such as "9F09" becomes 0x9F09, and fields that are
        // missing or not strings are left out.
        val fields = JSONObject(Gson().toJson(aid))
        return emvTagNameMap.entries.mapNotNull { (tag, name) ->
            (fields.opt(name) as? String)?.let { tag.toInt(16) to it }
        }.toMap()
    }

    private fun onSwipe(track1: String?, track2: String?, track3: String?) {
        val magUi = magUi ?: return
        // The pending fallback is used up by this one swipe, whatever its outcome.
        val fallback = fallbackPending
        fallbackPending = false
        val card = PresentedCardData(if (fallback) CardType.FALLBACK else CardType.MAG, track1, track2, track3, isFallback = fallback)
        val fields = track2?.split('=')
        val result = when {
            fields == null || track2.isEmpty() -> SwipeResult.SWIPE_FAILED
            // Track 2 must be a PAN of 12 to 19 digits, then '=', then at least 7 more characters.
            // "1234567890123456=2512201" gives expiry "2512" and service code "201"; its first
            // digit 2 makes it IC_CARD unless this is a fallback, and its last digit 1 leads to
            // onRequestOnline below.
            fields.size != 2 || fields[1].length < 7 || !fields[0].matches(Regex("[0-9]{12,19}")) -> SwipeResult.INVALID_TRANS
            else -> {
                card.pan = fields[0]
                card.expiryDate = fields[1].take(4)
                card.serviceCode = fields[1].substring(4, 7)
                if (!fallback && card.serviceCode[0] in "26") SwipeResult.IC_CARD else SwipeResult.SUCCESS
            }
        }
        // The UI sees every swipe outcome before a failed one ends the transaction.
        magUi.onCardSwipe(result, card)
        if (result != SwipeResult.SUCCESS) {
            // A swiped chip card ends with TRY_ANOTHER_INTERFACE; any other failure ends with
            // CARD_READ_ERROR.
            val reason = if (result == SwipeResult.IC_CARD) TerminationReason.TRY_ANOTHER_INTERFACE else TerminationReason.CARD_READ_ERROR
            return end(TransactionResult.TERMINATED, reason)
        }
        // TransData is filled before the check because accepted reads enterMode and isFallback
        // from it.
        transData.pan = card.pan
        transData.expDate = card.expiryDate
        transData.track1 = track1
        transData.track2 = track2
        transData.track3 = track3
        transData.enterMode = EntryMode.MAG
        transData.isFallback = fallback
        if (!accepted(card.pan, null)) return
        // The service code's last digit 0, 3, 5, 6 or 7 asks for a PIN where a PIN pad is present.
        if (card.serviceCode[2] in "03567") magUi.onRequestUserPin(false, -1, true) else magUi.onRequestOnline()
    }

    private val readerListener = object : CardReader.Listener {
        override fun onChipCard(card: ChipCard, contactless: Boolean) {
            // Reset per card, so a chip card read after an earlier swipe goes back to the kernel
            // path.
            swiped = false
            transData.enterMode = if (contactless) EntryMode.CTL else EntryMode.CT
            transData.isFallback = false
            emvUi?.onCardDetected(contactless)
            kernel.start(card, kernelListener)
        }

        override fun onSwipe(track1: String?, track2: String?, track3: String?) {
            swiped = true
            // ui must point at the magnetic listener before decoding, since the swipe path reports
            // PIN, online and completion there.
            ui = magUi
            this@CardInterface.onSwipe(track1, track2, track3)
        }

        override fun onTimeout() = end(TransactionResult.READ_CARD_TIMEOUT, null)
    }

    private val kernelListener = object : EmvKernel.Listener {
        override fun onSelectApplication(aids: List<String>) {
            // The app answers with importAidSelectResult.
            emvUi?.onRequestAidSelect(aids.toTypedArray())
        }

        override fun onFinalSelect(app: CardApp): Map<Int, String>? {
            if (!accepted(null, app.aid)) return null
            // getSchemeByAid!! throws if no scheme matches the AID.
            val scheme = cardSchemes.getSchemeByAid(app.aid)!!
            // Online is forced when either the terminal config or the scheme asks for it.
            kernel.forceOnline = kernelConfig.allowForcedOnline || scheme.cardSchemePermissions.forceOnlineAuth
            transData.aid = app.aid
            transData.emvAppLabel = app.label
            emvUi?.onShowFinalAidSelect(app.label)
            return kernelParameters(cardSchemes.getAidParamsByAid(app.aid)!!)
        }

        override fun onReadData(): Boolean {
            val tlvs = kernel.tlvs
            // The PAN loses its trailing F padding, so "123456789012345F" becomes
            // "123456789012345".
            transData.pan = tlvs[TlvTags.PAN.tag]?.trimEnd('F')
            transData.expDate = tlvs[TlvTags.EXPIRATION_DATE.tag]?.take(4)
            // The F padding is removed and the D separator is replaced by '=', so the data reads
            // like a swiped track 2.
            transData.track2 = tlvs[TlvTags.TRACK2_EQUIVALENT_DATA.tag]?.trimEnd('F')?.replace('D', '=')
            transData.cardSerialNo = tlvs[TlvTags.CARD_SEQUENCE_NUMBER.tag]
            // The name arrives as hex, is decoded to text and is then trimmed of surrounding
            // spaces.
            transData.cardHolderName = tlvs[TlvTags.CARDHOLDER_NAME.tag]?.let { String(it.hexToByteArray()).trim() }
            // The card is checked again, now with both its PAN and the AID chosen in
            // onFinalSelect.
            return accepted(transData.pan, transData.aid)
        }

        // Returns the modulus of the scheme's CAPK for this RID and index, or null when there is
        // none.
        override fun onRequestCapk(rid: String, index: String) = cardSchemes.getCapkByRid(rid, index)?.modulus

        override fun onRequestPin(leftTimes: Int) {
            ui?.onRequestUserPin(false, leftTimes, true)
        }

        override fun onRequestOnline() {
            // Each present tag is written as its hex tag, a 1-byte length and the value, so 0x9F02
            // with "000000015000" gives "9F0206000000015000". The order follows ICC_DATA_TAGS, and
            // absent tags are skipped.
            transData.sendIccData = ICC_DATA_TAGS.joinToString("") { tag ->
                kernel.tlvs[tag]?.let { "%X%02X%s".format(tag, it.length / 2, it) } ?: ""
            }
            ui?.onRequestOnline()
        }

        override fun onFinish(outcome: EmvKernel.Outcome) = when (outcome) {
            // An offline approval gives the SUCCESS result text as its reason, as an online
            // approval does.
            EmvKernel.Outcome.APPROVED_OFFLINE -> end(TransactionResult.OFFLINE_APPROVE, TransactionResult.SUCCESS.result)
            EmvKernel.Outcome.APPROVED_ONLINE -> endOnline(true)
            EmvKernel.Outcome.DECLINED_ONLINE -> endOnline(false)
            EmvKernel.Outcome.NO_APPLICATION -> end(TransactionResult.TERMINATED, TerminationReason.AID_NOT_FOUND)
            EmvKernel.Outcome.CAPK_MISSING -> end(TransactionResult.TERMINATED, TerminationReason.CAPK_NOT_FOUND)
            EmvKernel.Outcome.CARD_ERROR -> {
                // With fallback allowed the app searches again with the magnetic stripe enabled.
                fallbackPending = allowFallback
                end(TransactionResult.TERMINATED, if (allowFallback) TerminationReason.TRY_ANOTHER_INTERFACE else TerminationReason.CARD_READ_ERROR)
            }
        }
    }

    private val pinListener = object : PinEntryPad.Listener {
        override fun onDigits(count: Int) {
            ui?.onPinInput(count)
        }

        override fun onEntered(pinBlock: String?) {
            transData.pinblock = pinBlock
            // A null block means the PIN was bypassed.
            transData.isHasPin = pinBlock != null
            ui?.onPinResult(if (pinBlock != null) PinResult.SUCCESS else PinResult.BYPASS, pinBlock)
            // A swipe has no kernel, so the PIN leads straight to the online request; a chip card
            // hands the PIN outcome to the kernel.
            if (swiped) ui?.onRequestOnline() else kernel.importPin(pinBlock != null)
        }

        override fun onCancel() {
            ui?.onPinResult(PinResult.CANCEL, null)
            // Cancel and timeout both tell the UI first and then end the transaction.
            end(TransactionResult.CANCELED, null)
        }

        override fun onTimeout() {
            ui?.onPinResult(PinResult.TIME_OUT, null)
            end(TransactionResult.ENTER_PIN_TIMEOUT, null)
        }
    }

    companion object {
        const val PIN_TIMEOUT_SECONDS = 60

        /** The chip data sent online (field 55). */
        private val ICC_DATA_TAGS = listOf(
            TlvTags.APPLICATION_CRYPTOGRAM, TlvTags.CRYPTOGRAM_INFORMATION_DATA,
            TlvTags.ISSUER_APPLICATION_DATA, TlvTags.UNPREDICTABLE_NUMBER,
            TlvTags.APPLICATION_TRANSACTION_COUNTER, TlvTags.TERMINAL_VERIFICATION_RESULTS,
            TlvTags.TRANSACTION_DATE, TlvTags.TRANSACTION_TYPE, TlvTags.AMOUNT_AUTHORISED,
            TlvTags.TRANSACTION_CURRENCY_CODE, TlvTags.APPLICATION_INTERCHANGE_PROFILE,
            TlvTags.TERMINAL_COUNTRY_CODE, TlvTags.AMOUNT_OTHER, TlvTags.TERMINAL_CAPABILITIES,
            TlvTags.CVM_RESULTS, TlvTags.TERMINAL_TYPE, TlvTags.DEDICATED_FILE_NAME,
            TlvTags.CARD_SEQUENCE_NUMBER,
        ).map { it.tag }
    }
}
