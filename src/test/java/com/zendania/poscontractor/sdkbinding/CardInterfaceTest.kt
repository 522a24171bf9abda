/*
 * Exercises the card interface from card search to completion against a freshly bound terminal.
 * Each test calls start to hand the kernel config, the parsed TMS schemes and transData to
 * initTransaction and open a search. It then acts as the cardholder through the terminal's reader
 * and PIN pad, and feeds AID choices and online answers back into the card interface. At the end
 * it compares the callback lines RecordingUi collected, in order, with the fields written into
 * transData and the tags read back. Within a test, start clears ui.events but keeps the same
 * transData, and tests that take a PIN inject the PIN keys first, since the pad opens only while a
 * PIN key is held.
 */
package com.zendania.poscontractor.sdkbinding

import com.zendania.poscontractor.sdkbinding.TestData.hex
import com.zendania.poscontractor.sdkbinding.models.EntryMode
import com.zendania.poscontractor.sdkbinding.models.OnlineResult
import com.zendania.poscontractor.sdkbinding.models.OnlineResultData
import com.zendania.poscontractor.sdkbinding.models.TransData
import com.zendania.poscontractor.sdkbinding.tms.entities.KernelConfigs
import com.zendania.poscontractor.sdkbinding.tms.entities.TmsValidationResult
import com.zendania.poscontractor.sdkbinding.tms.usecases.ParseCardSchemesUsecase
import com.zendania.poscontractor.sdkbinding.tms.usecases.ValidateCardUsecase
import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import possdk.CardApp
import possdk.ChipCard
import java.util.concurrent.TimeUnit

/**
 * Robolectric supplies the main looper on which the reader and the PIN pad post their timeouts, so
 * tests reach those timeouts by idling that looper instead of waiting.
 */
@RunWith(RobolectricTestRunner::class)
class CardInterfaceTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so every test binds to its own new Terminal with
     * the service marked installed.
     */
    private val bound = TestData.bindFreshTerminal()
    private val sdk = bound.first
    private val terminal = bound.second
    private val card = sdk.getCardInterface()
    /**
     * One recorder serves as both the EMV and the mag-stripe binding, so chip and swipe callbacks
     * land in a single ordered list.
     */
    private val ui = RecordingUi()
    /**
     * Holds two schemes, VISA then MasterCard; the validation test below shows that the MasterCard
     * one allows neither contactless nor the stripe.
     */
    private val schemes = ParseCardSchemesUsecase()(TestData.cardSchemesJson())
    /**
     * The amount is plain digits; it reaches tag 9F02 padded to twelve digits, and a decimal such
     * as "12.50" makes initTransaction answer false.
     */
    private val transData = TransData(amount = "15000")

    private val visaApp = CardApp("A0000000031010", "VISA CREDIT")
    private val masterApp = CardApp("A0000000041010", "MASTERCARD")
    /**
     * Hex values by EMV tag: 57 holds track 2 with D as separator and F padding, which transData
     * later holds with "=" and without the F, and 8F names CAPK index 92, which the parsed VISA
     * scheme holds.
     */
    private val visaTags = mapOf(
        0x5A to "4761739001010010", 0x57 to "4761739001010010D25122011234567F", 0x5F24 to "251231",
        0x5F34 to "01", 0x5F20 to "CARDHOLDER/VISA".toByteArray().toHexString(), 0x9F36 to "0001", 0x8F to "92",
    )
    /**
     * This card has no track 2 and no name, and it asks for CAPK index 05, which no parsed scheme
     * holds, so inserting it ends in EMV_CAPK_NO_FOUND.
     */
    private val masterTags = mapOf(0x5A to "5413330089010012", 0x5F24 to "271231", 0x8F to "05")

    /**
     * Asserts that initTransaction accepts its inputs before the search opens, because the reader
     * reports a card only to an open search; the 30 is the read timeout that the cancel test
     * passes by idling 31 seconds.
     */
    private fun start(kernelConfigs: KernelConfigs = KernelConfigs(), allowFallback: Boolean = false) {
        ui.events.clear()
        assertTrue(card.initTransaction(context, transData, kernelConfigs, schemes))
        card.startSearchCard(true, true, true, allowFallback, 30, ui, ui)
    }

    /**
     * The TMK goes in without a check value, which the pad manager accepts; the TPK comes
     * encrypted under it together with its check value.
     */
    private fun injectPinKeys() {
        sdk.getPinPadManager().injectTMK(hex("0123456789ABCDEFFEDCBA9876543210"), null)
        sdk.getPinPadManager().injectTPK(hex("9B3A7B883A100F73B4ABA2BB791C50E7"), hex("D2B91C"))
    }

    /**
     * Each label is pressed at the middle of its key, in whatever layout the pad holds at that
     * moment.
     */
    private fun enterPin(vararg keys: String) = keys.forEach(terminal.pinPad::press)

    @Test
    fun initTransactionLogsTheTmsParametersAndAnswersWhetherTheKernelTookThem() {
        start()
        val logged = ShadowLog.getLogsForTag("ParametersLogger").map { it.msg }
        assertTrue(logged.first().startsWith("KernelConfigs: {"))
        // There is one AID line per scheme, since each parsed scheme holds a single AID, and one
        // CAPK line for both schemes together.
        assertEquals(2, logged.count { it.startsWith("Aid: ") })
        assertEquals(1, logged.count { it.startsWith("CAPK: ") })
        assertFalse(card.initTransaction(context, TransData(amount = "12.50"), KernelConfigs(), schemes))
    }

    @Test
    fun chipSaleSelectsTheAidTakesThePinAndIsApprovedOnline() {
        injectPinKeys()
        start()
        // The card has two applications, so the kernel asks for a choice and lists both AIDs in
        // card order.
        terminal.reader.insert(ChipCard(listOf(visaApp, masterApp), visaTags, onlinePin = true))
        // Index 0 picks the first AID listed, the VISA credit one, which is then shown as the
        // final choice.
        card.importAidSelectResult(0, true)
        card.requestUserPin(-1, transData, false, ui)
        // Four digits and OK give four digit events and then a PIN block; with fewer than four
        // digits the pad ignores OK.
        enterPin("1", "2", "3", "4", "OK")
        // The ICC data sent online starts with tag 9F26 followed by a length of 8 bytes.
        assertTrue(transData.sendIccData!!.startsWith("9F2608"))
        card.importOnlineResults(OnlineResultData(OnlineResult.ONLINE_APPROVE, "123456", "00".toByteArray()), true)

        assertEquals(
            listOf(
                "detected contactless=false", "select A0000000031010, A0000000041010", "final VISA CREDIT",
                "pin? online=true", "digits 1", "digits 2", "digits 3", "digits 4", "pin SUCCESS AA1CD812A76628F2",
                "online", "complete ONLINE_APPROVE SUCCESS",
            ),
            ui.events
        )
        with(transData) {
            // PAN and card serial number come from tags 5A and 5F34, the expiry is the first four
            // digits of 5F24, and track 2 is tag 57 with D turned into "=" and the trailing F
            // dropped.
            assertEquals(listOf("4761739001010010", "2512", "4761739001010010=25122011234567", "01"), listOf(pan, expDate, track2, cardSerialNo))
            assertEquals(listOf("A0000000031010", "VISA CREDIT", "CARDHOLDER/VISA"), listOf(aid, emvAppLabel, cardHolderName))
            assertEquals(EntryMode.CT, enterMode)
            assertEquals("AA1CD812A76628F2" to true, pinblock to isHasPin)
            assertEquals(listOf("123456", "00", "0000048000", "E800", "0001"), listOf(authCode, responseCode, tvr, tsi, atc))
            assertEquals(card.getTlv(0x9F26), tc)
        }
        assertEquals("40", card.getTlv(0x9F27))
        // The reader keeps a card until it is removed, so the card still counts as inserted after
        // completion.
        assertTrue(card.isCardInserted())
    }

    @Test
    fun contactlessSaleUnderTheFloorLimitIsApprovedOfflineUnlessOnlineIsForced() {
        // 5000 lies under the VISA AID's floor limit, so the kernel approves offline; transData is
        // shared with the second run below.
        transData.amount = "5000"
        start()
        terminal.reader.tap(ChipCard(listOf(visaApp), visaTags))
        // With a single application there is no choice to make, so only the final AID is shown.
        assertEquals(listOf("detected contactless=true", "final VISA CREDIT", "complete OFFLINE_APPROVE SUCCESS"), ui.events)
        assertEquals(EntryMode.CTL, transData.enterMode)
        assertEquals("40", card.getTlv(0x9F27))
        assertEquals("0000000000", transData.tvr)

        // Same card and amount, but the kernel config forces online, so the flow stops at the
        // online request and 9F27 differs.
        start(KernelConfigs(allowForcedOnline = true))
        terminal.reader.tap(ChipCard(listOf(visaApp), visaTags))
        assertEquals(listOf("detected contactless=true", "final VISA CREDIT", "online"), ui.events)
        assertEquals("80", card.getTlv(0x9F27))
    }

    @Test
    fun magStripeSaleTakesThePinAndTheOnlineAnswer() {
        injectPinKeys()
        start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val keypad = LinearLayout(activity)
        (listOf("OK") + (9 downTo 0).map { "$it" }).forEach { keypad.addView(Button(activity).apply { text = it }, 60, 60) }
        activity.setContentView(keypad)
        // Idling the main looper lets the views be laid out before their places are handed to the
        // pad.
        ShadowLooper.idleMainLooper()
        card.importPinPadLayout(ArrayList((0 until keypad.childCount).map { keypad.getChildAt(it) as Button }))
        // This track differs from the one in the fallback test only after the expiry digits, and
        // the kernel takes it as a plain swipe instead of answering IC_CARD.
        terminal.reader.swipe(null, "4761739001010010=25121051234567")
        card.requestUserPin(-1, transData, false, ui)
        enterPin("1", "2", "3", "4", "OK")
        // A denial with response code "05" and no auth code ends as ONLINE_DECLINE, with that code
        // as the reason.
        card.importOnlineResults(OnlineResultData(OnlineResult.ONLINE_DENIAL, null, "05".toByteArray()), false)

        assertEquals(
            listOf(
                "swipe SUCCESS MAG", "pin? online=true", "digits 1", "digits 2", "digits 3", "digits 4",
                "pin SUCCESS AA1CD812A76628F2", "online", "complete ONLINE_DECLINE 05",
            ),
            ui.events
        )
        assertEquals(listOf("4761739001010010", "2512", "05"), listOf(transData.pan, transData.expDate, transData.responseCode))
        assertEquals(EntryMode.MAG, transData.enterMode)
    }

    @Test
    fun aCardTheTmsRefusesEndsWithTheResultOfThatName() {
        start()
        // The MasterCard scheme refuses contactless, and the result's name is passed as the reason
        // as well.
        terminal.reader.tap(ChipCard(listOf(masterApp), masterTags))
        assertEquals(listOf("detected contactless=true", "complete CONTACTLESS_NOT_ALLOWED CONTACTLESS_NOT_ALLOWED"), ui.events)
        start()
        // This PAN lies in no BIN range and a swipe carries no AID, so no scheme is found.
        terminal.reader.swipe(null, "6011000000000004=25121011234567")
        assertEquals(listOf("swipe SUCCESS MAG", "complete SCHEME_NOT_FOUND SCHEME_NOT_FOUND"), ui.events)
    }

    @Test
    fun eachTmsValidationBranch() {
        // Calls the validation directly, without a card or a terminal, to reach each refusal
        // branch.
        val validate = ValidateCardUsecase()
        val config = KernelConfigs()
        val visaPan = "4761739001010010"
        val masterPan = "5413330089010012"
        fun check(expected: TmsValidationResult, actual: TmsValidationResult) = assertEquals(expected, actual)
        check(TmsValidationResult.PASSED, validate(schemes, config, visaPan, visaApp.aid, EntryMode.CT))
        check(TmsValidationResult.SCHEME_NOT_FOUND, validate(schemes, config, "6011000000000004", null, EntryMode.CT))
        // The PAN finds the VISA scheme, which does not hold the MasterCard AID, and getScheme
        // then answers null instead of looking the scheme up by the AID.
        check(TmsValidationResult.SCHEME_NOT_FOUND, validate(schemes, config, visaPan, masterApp.aid, EntryMode.CT))
        check(TmsValidationResult.CONTACT_NOT_ALLOWED, validate(schemes, KernelConfigs(allowContact = false), visaPan, null, EntryMode.CT))
        check(TmsValidationResult.CONTACTLESS_NOT_ALLOWED, validate(schemes, config, masterPan, null, EntryMode.CTL))
        check(TmsValidationResult.CONTACTLESS_NOT_ALLOWED, validate(schemes, KernelConfigs(allowContactless = false), visaPan, null, EntryMode.CTL))
        // The swipe is refused even when flagged as fallback, because the MasterCard scheme allows
        // neither the stripe nor fallback, while the default kernel config does allow the stripe
        // reader.
        check(TmsValidationResult.MAGNETIC_NOT_ALLOWED, validate(schemes, config, masterPan, null, EntryMode.MAG, isFallback = true))
        check(TmsValidationResult.MAGNETIC_NOT_ALLOWED, validate(schemes, KernelConfigs(allowMSR = false), visaPan, null, EntryMode.MAG))
    }

    @Test
    fun cancelAbortAndTimeoutsEndTheTransaction() {
        injectPinKeys()
        start()
        // Cancelling the open search ends the transaction at once, with no reason.
        card.cancelSearchCard()
        assertEquals(listOf("complete CANCELED null"), ui.events)

        start()
        // 31 seconds runs past the 30-second read timeout that start set.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
        assertEquals(listOf("complete READ_CARD_TIMEOUT null"), ui.events)

        start()
        terminal.reader.swipe(null, "4761739001010010=25121051234567")
        card.requestUserPin(-1, transData, false, ui)
        card.abortPinEntry()
        assertEquals("complete CANCELED null", ui.events.last())

        start()
        terminal.reader.swipe(null, "4761739001010010=25121051234567")
        card.requestUserPin(-1, transData, false, ui)
        // 61 seconds runs past the PIN entry timeout; the pad reports it first, and then the
        // transaction ends.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        assertEquals(listOf("pin TIME_OUT null", "complete ENTER_PIN_TIMEOUT null"), ui.events.takeLast(2))
    }

    @Test
    fun tlvsAreReadAndSetOnlyWhereTheyWerePushed() {
        start()
        assertEquals("000000015000", card.getTlv(0x9F02))
        assertTrue(card.setTlv(0x9F02, hex("000000020000")))
        // 9F7C was not pushed at init, so it cannot be set.
        assertFalse(card.setTlv(0x9F7C, hex("01")))
        // The input list writes each tag in two bytes and each length in two bytes, as 9F02 0006
        // and 009C 0001; getTlvList answers with the tag's own bytes and a single length byte, as
        // 9F02 06 and 9C 01.
        assertTrue(card.setTlvList(hex("9F020006000000030000" + "009C000109")))
        assertEquals("9F0206000000030000" + "009C0109", card.getTlvList(intArrayOf(0x9F02, 0x9C)))
        // A single unpushed tag in the list makes the whole call fail.
        assertFalse(card.setTlvList(hex("9F7C000101")))
        assertNull(card.getTlv(0x5A))
        assertFalse(card.isCardInserted())
    }

    @Test
    fun refusedAidChoiceAndMissingCapkEndTheTransaction() {
        start()
        terminal.reader.insert(ChipCard(listOf(visaApp, masterApp), visaTags))
        // Passing false refuses the choice, which cancels the transaction.
        card.importAidSelectResult(1, false)
        assertEquals("complete CANCELED null", ui.events.last())

        start()
        terminal.reader.insert(ChipCard(listOf(masterApp), masterTags))
        // The MasterCard scheme allows contact, so the card gets as far as its final AID before
        // its CAPK index 05 is looked for and not found.
        assertEquals(listOf("detected contactless=false", "final MASTERCARD", "complete TERMINATED EMV_CAPK_NO_FOUND"), ui.events)
    }

    @Test
    fun pinBypassOnlyWhereAllowed() {
        injectPinKeys()
        start()
        terminal.reader.insert(ChipCard(listOf(visaApp), visaTags, onlinePin = true))
        card.requestUserPin(-1, transData, false, ui)
        // There are no digits and bypass is not allowed, so the pad ignores OK and the PIN request
        // stays the last event.
        enterPin("OK")
        assertEquals("pin? online=true", ui.events.last())

        start()
        terminal.reader.insert(ChipCard(listOf(visaApp), visaTags, onlinePin = true))
        // Bypass is allowed now, so OK with no digits ends PIN entry without a block.
        card.requestUserPin(-1, transData, true, ui)
        enterPin("OK")
        assertEquals(listOf("pin BYPASS null", "online"), ui.events.takeLast(2))
        assertFalse(transData.isHasPin)
        // The TVR after a bypass differs from the one after the online PIN in the chip sale.
        assertEquals("0000088000", card.getTlv(0x95))
    }

    @Test
    fun anUnreadableChipFallsBackToTheStripe() {
        start()
        // Without fallback allowed, swiping a chip card's stripe is sent back to the chip.
        terminal.reader.swipe(null, "4761739001010010=25122011234567")
        assertEquals(listOf("swipe IC_CARD MAG", "complete TERMINATED TRY_ANOTHER_INTERFACE"), ui.events)

        start(allowFallback = true)
        terminal.reader.insert(ChipCard(listOf(visaApp), visaTags, readable = false))
        assertEquals(listOf("detected contactless=false", "complete TERMINATED TRY_ANOTHER_INTERFACE"), ui.events)
        // Cleared by hand because start would init a new transaction, while this one goes on with
        // a new search.
        ui.events.clear()
        // The new search has only its first interface flag and fallback on, which lets the same
        // stripe through as FALLBACK.
        card.startSearchCard(true, false, false, true, 30, ui, ui)
        terminal.reader.swipe(null, "4761739001010010=25122011234567")
        assertEquals(listOf("swipe SUCCESS FALLBACK", "online"), ui.events)
        assertTrue(transData.isFallback)
    }
}
