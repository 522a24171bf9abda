/*
 * Checks the device managers of a bound PosSdkManager by reading back what each call leaves on the
 * terminal: LEDs, printer paper and state, customer display lines and image, PIN keys, and device
 * info and settings. Each test instance binds its own new terminal, calls a manager, then reads
 * the terminal's parts directly. The first test also binds a second manager while the service is
 * marked absent and expects the fail callback. Printing, display and key tests show how arguments
 * are reordered or converted on the way, such as alignments turned into numbers and image offsets
 * worked out from the screen width.
 */
package com.zendania.poscontractor.sdkbinding

import android.graphics.Bitmap
import com.zendania.poscontractor.sdkbinding.TestData.hex
import com.zendania.poscontractor.sdkbinding.impl.PosSdkManager
import com.zendania.poscontractor.sdkbinding.interfaces.ICustomerDisplay
import com.zendania.poscontractor.sdkbinding.interfaces.ILedManager.LedColor
import com.zendania.poscontractor.sdkbinding.interfaces.ISystemManager.Info
import com.zendania.poscontractor.sdkbinding.models.PrinterConstant.PrinterState
import com.zendania.poscontractor.sdkbinding.models.PrinterConstant.PrinterTextAlign
import com.zendania.poscontractor.sdkbinding.models.PrinterEnhancedTextItem
import com.zendania.poscontractor.sdkbinding.models.PrinterPrintItemObjItem
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import possdk.Leds
import possdk.PrintedText
import possdk.Terminal
import possdk.TextStyle
import java.io.ByteArrayOutputStream
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class DeviceManagersTest {
    private val context = RuntimeEnvironment.getApplication()
    private val bound = TestData.bindFreshTerminal()
    private val sdk = bound.first
    private val terminal = bound.second

    /**
     * Encodes a blank bitmap of this size as PNG bytes, the form that showImage takes.
     */
    private fun png(width: Int, height: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Test
    fun bindReachesTheManagersAndFailsWithoutTheService() {
        assertTrue(sdk.isSdkBind())
        sdk.getLedManager().setLedOn(LedColor.GREEN)
        assertTrue(terminal.leds.isOn(Leds.GREEN))
        // The set holds six distinct objects, so no two getters answer the same manager.
        val managers = setOf(
            sdk.getCardInterface(), sdk.getLedManager(), sdk.getPinPadManager(), sdk.getCustomerDisplayManager(),
            sdk.getPrinterManager(), sdk.getSystemManager(),
        )
        assertEquals(6, managers.size)

        // serviceInstalled belongs to Terminal as a whole; the next test's bindFreshTerminal sets
        // it back to true.
        Terminal.serviceInstalled = false
        var failed = false
        val unbound = PosSdkManager()
        // A failed bind reports through onFail, which flips the flag.
        unbound.bindToSdk(context, TestData.bindStatus { failed = true })
        assertTrue(failed)
        assertFalse(unbound.isSdkBind())
    }

    @Test
    fun printsTextRuiAndBitmapsWithTheirFormatting() {
        val printer = sdk.getPrinterManager()
        val logo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        printer.setGrayLevel(3)
        // The item's fields reach the printed TextStyle in the same order, with the RIGHT
        // alignment stored as 2.
        printer.printEnhancedText(
            listOf(PrinterEnhancedTextItem("TOTAL", 16, true, PrinterTextAlign.RIGHT, true, false, 2, 1, 4, 2, 3))
        )
        // The arguments are offset, font type and size, as the expected style shows.
        printer.addText(8, 1, 32, "Thank you")
        // CENTER alignment is stored as 1, and RUI text is printed without word wrap.
        printer.addRuiText(listOf(PrinterPrintItemObjItem("RUI", 24, true, PrinterTextAlign.CENTER, lineHeight = 4)))
        printer.printBitmap(context, logo)

        val expected = listOf(
            PrintedText("TOTAL", TextStyle(16, true, 2, true, false, 2, 1, 4, 2, 3)),
            PrintedText("Thank you", TextStyle(size = 32, offset = 8, fontType = 1)),
            PrintedText("RUI", TextStyle(24, true, 1, wordWrap = false, lineHeight = 4)),
            logo,
        )
        // The paper holds each item in call order, with the bitmap as the same object that was
        // passed in.
        assertEquals(expected, terminal.printer.paper)
        assertEquals(3, terminal.printer.grayLevel)
        assertEquals(0, printer.getState())
    }

    @Test
    fun printerStateCodesMapToTheDocumentedStates() {
        // Several codes share a state: both paper-out codes give 2, cover open and unknown give 4,
        // and the device and parameter errors give -1.
        val expected = mapOf(
            PrinterState.PRINTER_STATE_NORMAL to 0, PrinterState.PRINTER_STATE_BUSY to 1,
            PrinterState.PRINTER_STATE_NOPAPER to 2, PrinterState.PRINTER_PAPER_RUN_OUT to 2,
            PrinterState.PRINTER_STATE_HIGHTEMP to 3, PrinterState.PRINTER_COVER_OPEN to 4,
            PrinterState.PRINTER_STATE_UNKNOWN to 4, PrinterState.PRINTER_STATE_DEV_ERROR to -1,
            PrinterState.PRINT_ERROR_PARAMETER to -1,
        )
        expected.forEach { (code, state) ->
            terminal.printer.state = code
            // The code's message labels any failure, so a failing mapping is named.
            assertEquals(PrinterState.getMessage(code), state, sdk.getPrinterManager().getState())
        }
    }

    @Test
    fun customerDisplayShowsWhatItIsSent() {
        val display = sdk.getCustomerDisplayManager()
        val screen = terminal.display
        val icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)
        display.init(context)
        assertTrue(display.isSupported())
        // The screen is 320 wide and 240 high, the basis for the image offsets below.
        assertArrayEquals(intArrayOf(320, 240), display.getScreenSize())

        assertTrue(display.showTransaction("Sale", "12.500", "OMR", null))
        assertEquals(listOf("Sale", "12.500", "OMR"), screen.lines)
        assertTrue(display.showProcessing("Processing", "12.500", "OMR", icon, "30"))
        // The processing screen shows the title, the amount and the last argument, but not the
        // currency.
        assertEquals(listOf("Processing", "12.500", "30"), screen.lines)
        assertSame(icon, screen.image)
        assertTrue(display.showImage(png(100, 50), ICustomerDisplay.Align.RIGHT))
        // Aligned right, the 100-wide image starts at 320 - 100 = 220 and keeps its width.
        assertEquals(220 to 100, screen.imageLeft to screen.image!!.width)
        assertTrue(display.showImage(png(100, 50)))
        // With no alignment given it is centred, at (320 - 100) / 2 = 110.
        assertEquals(110, screen.imageLeft)
        assertTrue(display.showText("Welcome"))
        assertEquals(listOf("Welcome"), screen.lines)
        assertTrue(display.showResult(true))
        assertEquals(listOf("APPROVED"), screen.lines)

        assertTrue(display.sleep())
        assertFalse(screen.isAwake)
        assertTrue(display.wake())
        assertTrue(screen.isAwake)
        assertTrue(display.clear())
        assertEquals(listOf<String>(), screen.lines)
        display.release(context)
        assertFalse(screen.isOpen)
    }

    @Test
    fun bytesThatAreNoImageAreRefused() {
        val display = sdk.getCustomerDisplayManager()
        display.init(context)
        // Bytes that do not decode as an image are refused, and no image is set.
        assertFalse(display.showImage("not an image".toByteArray()))
        assertNull(terminal.display.image)
    }

    @Test
    fun ledsSwitchOneAtATimeOrAll() {
        val leds = sdk.getLedManager()
        val all = listOf(Leds.GREEN, Leds.YELLOW, Leds.RED, Leds.BLUE)
        leds.setAllLedsOn()
        assertTrue(all.all(terminal.leds::isOn))
        // Switching one LED off leaves the others on.
        leds.setLedOff(LedColor.RED)
        assertFalse(terminal.leds.isOn(Leds.RED))
        assertTrue(terminal.leds.isOn(Leds.BLUE))
        leds.setAllLedsOff()
        assertTrue(all.none(terminal.leds::isOn))
    }

    @Test
    fun pinKeysAreInjectedWithTheirCheckValues() {
        val pinPad = sdk.getPinPadManager()
        val tmk = hex("0123456789ABCDEFFEDCBA9876543210")
        val tpkUnderTmk = hex("9B3A7B883A100F73B4ABA2BB791C50E7")
        // The TMK goes in with its check value, then the TPK encrypted under it with its own,
        // after which the terminal holds a PIN key.
        assertTrue(pinPad.injectTMK(tmk, hex("08D7B4")))
        assertTrue(pinPad.injectTPK(tpkUnderTmk, hex("D2B91C")))
        assertTrue(terminal.keys.hasPinKey)
    }

    @Test
    fun wrongCheckValuesAndATpkWithoutTmkAreRefused() {
        val pinPad = sdk.getPinPadManager()
        val tmk = hex("0123456789ABCDEFFEDCBA9876543210")
        val tpkUnderTmk = hex("9B3A7B883A100F73B4ABA2BB791C50E7")
        // A TPK sent before any TMK is refused.
        assertFalse(pinPad.injectTPK(tpkUnderTmk, null))
        // A check value that differs in its last byte makes the TMK refused.
        assertFalse(pinPad.injectTMK(tmk, hex("08D7B5")))
        assertTrue(pinPad.injectTMK(tmk, null))
        // The TPK's check value fails, and a TMK alone does not count as a PIN key.
        assertFalse(pinPad.injectTPK(tpkUnderTmk, hex("000000")))
        assertFalse(terminal.keys.hasPinKey)
    }

    @Test
    fun systemInfoAndSettings() {
        val system = sdk.getSystemManager()
        val device = terminal.device
        // Index 0 stands for SIM 1 and index 1 for SIM 2, as the expected map shows.
        device.imei[0] = "356938035643809"
        device.imsi[1] = "422020123456789"
        device.latitude = "23.58"
        val expected = mapOf(
            Info.SERIAL_NUMBER to "SN0001", Info.SDK_VERSION to "1.0", Info.FIRMWARE_VERSION to "15",
            Info.SIM1_IMSI to "", Info.SIM1_IMEI to "356938035643809", Info.SIM2_IMSI to "422020123456789",
            Info.SIM2_IMEI to "", Info.LOCATION_LONG to "", Info.LOCATION_LAT to "23.58",
            Info.MANUFACTURERE to "Stand-in", Info.MODEL to "POS-1", Info.KSN to "",
        )
        // Every Info value is looked up, so a new value needs an entry in the map; values that
        // were never set answer an empty string.
        assertEquals(expected, Info.values().associateWith(system::getSystemInfo))
        assertEquals("356938035643809", system.getIMEIExt(0))
        assertEquals("", system.getIMSIExt(2))

        // The time string is yyyyMMddHHmmss; GregorianCalendar counts months from 0, so 11 is
        // December.
        assertTrue(system.updateSystemTime("20261217104500"))
        assertEquals(GregorianCalendar(2026, 11, 17, 10, 45, 0).timeInMillis, device.systemTimeMillis)
        assertFalse(system.updateSystemTime("17/12/2026 10:45"))
        // Month 13 is refused, just like the other format above.
        assertFalse(system.updateSystemTime("20261317104500"))
        system.reboot()
        system.setNavBarVisibility(false)
        system.appPermissionEnabled("com.example.shop", true)
        system.locationEnable(true)
        // Each setting call is recorded on the device, where the test reads it back.
        assertEquals(1, device.reboots)
        assertFalse(device.navBarVisible)
        assertEquals(mapOf("com.example.shop" to true), device.appPermissions)
        assertTrue(device.locationEnabled)
    }
}
