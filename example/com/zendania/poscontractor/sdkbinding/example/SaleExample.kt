/*
 * Drives one chip sale through PosSdkManager and checks that it ends approved online. The test
 * binds, injects keys, loads card schemes and kernel parameters, and starts a card search, then
 * plays the cardholder on the terminal's reader and PIN pad. The ui object answers each card
 * callback by calling back into the card interface: it picks the first application, asks for the
 * PIN and imports a host approval, and it keeps the final TransactionResult. The test then prints
 * a receipt from the TransData that the card interface filled and reads back the paper and the
 * customer display.
 */
package com.zendania.poscontractor.sdkbinding.example

import com.zendania.poscontractor.sdkbinding.impl.PosSdkManager
import com.zendania.poscontractor.sdkbinding.interfaces.IPosSdkManager
import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.IBaseCardUiBinding.PinResult
import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.IBaseCardUiBinding.TransactionResult
import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.IEmvUiBinding
import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.IMagStripeUiBinding
import com.zendania.poscontractor.sdkbinding.models.OnlineResult
import com.zendania.poscontractor.sdkbinding.models.OnlineResultData
import com.zendania.poscontractor.sdkbinding.models.PresentedCardData
import com.zendania.poscontractor.sdkbinding.models.PrinterConstant.PrinterTextAlign
import com.zendania.poscontractor.sdkbinding.models.PrinterEnhancedTextItem
import com.zendania.poscontractor.sdkbinding.models.TransData
import com.zendania.poscontractor.sdkbinding.tms.entities.KernelConfigs
import com.zendania.poscontractor.sdkbinding.tms.usecases.ParseCardSchemesUsecase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import possdk.CardApp
import possdk.ChipCard
import possdk.PrintedText
import possdk.Terminal

/**
 * An app's chip sale, from bind to printed receipt, on the stand-in terminal (stubs/), run by
 * Robolectric: `mvn -B test -Dtest=SaleExample -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
class SaleExample {
    private val context = RuntimeEnvironment.getApplication()
    private val sdk = PosSdkManager()
    /**
     * Amount in minor units: initTransaction pads "15000" to "000000015000" for the kernel, while
     * the receipt line below writes it by hand as 150.00.
     */
    private val transData = TransData(amount = "15000", transNo = 1)
    /**
     * Set only by onTransactionComplete, so it stays null until the card interface ends the
     * transaction.
     */
    private var result: TransactionResult? = null

    private val ui = object : IEmvUiBinding, IMagStripeUiBinding {
        override fun onCardDetected(isContactless: Boolean) = println("Card detected, contactless: $isContactless")

        override fun onRequestAidSelect(aids: Array<String>) {
            println("Applications on the card: ${aids.joinToString()}; the cashier picks the first")
            // Index 0 picks the first AID of the array; passing false instead would end the sale
            // as CANCELED.
            sdk.getCardInterface().importAidSelectResult(0, true)
        }

        override fun onShowFinalAidSelect(applicationLabel: String) = println("Selected: $applicationLabel")

        // The search below is started with isMag false, so this flow does not expect swipes.
        override fun onCardSwipe(result: IMagStripeUiBinding.SwipeResult, cardData: PresentedCardData) = Unit

        override fun onRequestUserPin(isPlain: Boolean, leftTimes: Int, isOnline: Boolean) {
            println("Enter PIN (online: $isOnline)")
            // Passing this makes the card interface send the PIN, online and completion callbacks
            // here; the tries left are handed on as the try count, and no bypass is allowed.
            sdk.getCardInterface().requestUserPin(leftTimes, transData, false, this)
        }

        override fun onPinInput(length: Int) = println("PIN: " + "*".repeat(length))

        override fun onPinResult(result: PinResult, pinBlock: String?) = println("PIN $result, block $pinBlock")

        override fun onRequestOnline() {
            println("Online with chip data ${transData.sendIccData}; the host approves")
            // The host answer: an approval, an auth code that ends up on the receipt, and response
            // code bytes that are stored as "00" in transData.responseCode.
            val answer = OnlineResultData(OnlineResult.ONLINE_APPROVE, "A1B2C3", "00".toByteArray())
            sdk.getCardInterface().importOnlineResults(answer, true)
        }

        override fun onTransactionComplete(result: TransactionResult, reason: String?) {
            println("Transaction complete: ${result.result} ($reason)")
            this@SaleExample.result = result
        }
    }

    @Test
    fun chipSale() {
        sdk.bindToSdk(context, object : IPosSdkManager.SdkBindStatus {
            override fun onSuccess() = println("Bound to the terminal")
            // error throws IllegalStateException, which fails the test before any manager is used.
            override fun onFail() = error("The terminal's SDK service is not there")
        })
        // The TMK goes in first because the TPK on the next line is loaded under it; each second
        // argument is that key's check value.
        sdk.getPinPadManager().injectTMK(hex("0123456789ABCDEFFEDCBA9876543210"), hex("08D7B4"))
        sdk.getPinPadManager().injectTPK(hex("9B3A7B883A100F73B4ABA2BB791C50E7"), hex("D2B91C"))
        // The !! fails the test if card_schemes.json is missing from the test resources.
        val schemes = ParseCardSchemesUsecase()(javaClass.getResource("/card_schemes.json")!!.readText())
        val cardInterface = sdk.getCardInterface()
        // check throws if the kernel refuses the parameters built from transData and the default
        // KernelConfigs.
        check(cardInterface.initTransaction(context, transData, KernelConfigs(), schemes))
        // Chip and contactless only, no fallback and 60 seconds; ui serves as both the EMV and the
        // magnetic listener.
        cardInterface.startSearchCard(false, true, true, false, 60, ui, ui)

        // The cardholder inserts a card with two applications, then touches the PIN on the keypad.
        val terminal = Terminal.current
        val apps = listOf(CardApp("A0000000031010", "VISA CREDIT"), CardApp("A0000000041010", "MASTERCARD"))
        val tags = mapOf(0x5A to "4761739001010010", 0x5F24 to "251231", 0x5F34 to "01", 0x9F36 to "0001", 0x8F to "92")
        terminal.reader.insert(ChipCard(apps, tags, onlinePin = true))
        // OK is the last key; the check below needs the whole transaction, online approval
        // included, to have finished by the time this press returns.
        listOf("1", "2", "3", "4", "OK").forEach(terminal.pinPad::press)

        check(result == TransactionResult.ONLINE_APPROVE)
        // The receipt reads what the card interface wrote into transData: pan!! fails the test if
        // the card read left it null, and authCode comes from the host answer.
        sdk.getPrinterManager().printEnhancedText(
            listOf(
                PrinterEnhancedTextItem("SALE", 24, true, PrinterTextAlign.CENTER),
                PrinterEnhancedTextItem("Card ${transData.pan!!.takeLast(4)}  ${transData.emvAppLabel}"),
                PrinterEnhancedTextItem("Amount 150.00  Auth ${transData.authCode}"),
                PrinterEnhancedTextItem(result!!.result, align = PrinterTextAlign.CENTER),
            )
        )
        sdk.getCustomerDisplayManager().run {
            init(context)
            showResult(true)
        }
        println("Receipt:")
        // Only PrintedText entries are listed; other items on the paper are skipped.
        terminal.printer.paper.filterIsInstance<PrintedText>().forEach { println("  | ${it.text}") }
        println("Customer display: ${terminal.display.lines}")
    }

    private fun hex(text: String) = text.hexToByteArray()
}
