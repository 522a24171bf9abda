/*
 * Groups printer constants into nested objects that act as namespaces of plain Int values, plus
 * one alignment enum. Only PrinterState has behaviour: getMessage turns a numeric state code into
 * readable text. The other objects just name numbers that callers pass as Ints, and nothing here
 * checks that a passed value is one of those defined.
 */
package com.zendania.poscontractor.sdkbinding.models

object PrinterConstant {

    enum class PrinterTextAlign {
        /** Left alignment */
        LEFT,
        /** Center alignment */
        CENTER,
        /** Right alignment */
        RIGHT
    }

    /**
     * Sizes ascend from SMALL at 4 to XLARGE at 24, but the steps are uneven: 4, 8, 16, then 24.
     */
    object FontSize {
        const val SMALL = 4
        const val NORMAL = 8
        const val LARGE = 16
        const val XLARGE = 24
    }

    /**
     * State codes run from 0x00 to 0x0B without gaps, plus 0xFF for a parameter error, and each
     * code has a matching message constant below.
     */
    object PrinterState {
        const val PRINTER_STATE_NORMAL = 0x00
        const val PRINTER_STATE_NOPAPER = 0x01
        const val PRINTER_STATE_HIGHTEMP = 0x02
        const val PRINTER_STATE_UNKNOWN = 0x03
        const val PRINTER_STATE_NOT_OPEN = 0x04
        const val PRINTER_STATE_DEV_ERROR = 0x05
        const val PRINTER_STATE_LOWVOL_ERROR = 0x06
        const val PRINTER_STATE_BUSY = 0x07
        const val PRINTER_STATE_CUT = 0x08
        const val PRINTER_STATE_OUT = 0x09
        const val PRINTER_PAPER_RUN_OUT = 0x0A
        const val PRINTER_COVER_OPEN = 0x0B
        const val PRINT_ERROR_PARAMETER = 0xFF

        // Messages
        const val MESSAGE_NORMAL = "Printer is ready"
        const val MESSAGE_NO_PAPER = "Printer is out of paper"
        const val MESSAGE_HIGH_TEMP = "Printer temperature is high"
        const val MESSAGE_UNKNOWN = "Printer state is unknown"
        const val MESSAGE_NOT_OPEN = "Printer is not open"
        const val MESSAGE_DEVICE_ERROR = "Printer device error"
        const val MESSAGE_LOW_VOLTAGE = "Printer low voltage error"
        const val MESSAGE_BUSY = "Printer is busy"
        const val MESSAGE_CUT = "Printer cutter status"
        const val MESSAGE_OUT = "Printer output status"
        const val MESSAGE_PAPER_RUN_OUT = "Printer paper ran out"
        const val MESSAGE_COVER_OPEN = "Printer cover is open"
        const val MESSAGE_PARAMETER_ERROR = "Printer parameter error"
        
        /**
         * Matches the code against each state constant in turn. Any code not listed, for example
         * 0x0C or -1, falls through to else and gets the same text as PRINTER_STATE_UNKNOWN, so
         * the message alone cannot tell an unknown code from state 0x03.
         */
        fun getMessage(state: Int): String {
            return when (state) {
                PRINTER_STATE_NORMAL -> MESSAGE_NORMAL
                PRINTER_STATE_NOPAPER -> MESSAGE_NO_PAPER
                PRINTER_STATE_HIGHTEMP -> MESSAGE_HIGH_TEMP
                PRINTER_STATE_UNKNOWN -> MESSAGE_UNKNOWN
                PRINTER_STATE_NOT_OPEN -> MESSAGE_NOT_OPEN
                PRINTER_STATE_DEV_ERROR -> MESSAGE_DEVICE_ERROR
                PRINTER_STATE_LOWVOL_ERROR -> MESSAGE_LOW_VOLTAGE
                PRINTER_STATE_BUSY -> MESSAGE_BUSY
                PRINTER_STATE_CUT -> MESSAGE_CUT
                PRINTER_STATE_OUT -> MESSAGE_OUT
                PRINTER_PAPER_RUN_OUT -> MESSAGE_PAPER_RUN_OUT
                PRINTER_COVER_OPEN -> MESSAGE_COVER_OPEN
                // 0xFF is the Int 255 here, so a state passed as -1 does not match this branch and
                // falls through to else.
                PRINT_ERROR_PARAMETER -> MESSAGE_PARAMETER_ERROR
                else -> MESSAGE_UNKNOWN
            }
        }
    }

    /**
     * Barcode type codes are consecutive, running from 65 through 73, nine in all.
     */
    object BarCodeType {
        const val BARCODE_TYPE_UPCA = 65
        const val BARCODE_TYPE_UPCE = 66
        const val BARCODE_TYPE_JAN13 = 67
        const val BARCODE_TYPE_JAN8 = 68
        const val BARCODE_TYPE_CODE39 = 69
        const val BARCODE_TYPE_ITF = 70
        const val BARCODE_TYPE_CODEBAR = 71
        const val BARCODE_TYPE_CODE93 = 72
        const val BARCODE_TYPE_CODE128 = 73
    }

    /**
     * Position codes start at 1 rather than 0 and run up to 4.
     */
    object HRIPosition {
        const val POSITION_NONE = 1
        const val POSITION_ABOVE = 2
        const val POSITION_BELOW = 3
        const val POSITION_BOTH = 4
    }

    /**
     * Only the two values 0 and 1 are defined here.
     */
    object PrintLen {
        const val RESET_PRINT_PIXELS_LEN = 0
        const val RETURN_PRINT_PIXELS_LEN = 1
    }

    /**
     * Gray levels are numbered 1 to 4, and no level 0 is defined.
     */
    object PrinterGrayLevel {
        // Grey levels
        const val PRINTER_GRAY_LEVEL_1 = 1
        const val PRINTER_GRAY_LEVEL_2 = 2
        const val PRINTER_GRAY_LEVEL_3 = 3
        const val PRINTER_GRAY_LEVEL_4 = 4
    }

    object PrinterLed {
        /**
         * 0x7FFFFFFF equals Int.MAX_VALUE, the largest Int, which sets it far apart from the
         * flicker values below.
         */
        const val PRINTER_LED_LIGHT = 0x7FFFFFFF
        /**
         * Flicker values fall as the speed rises: slow is 1000, default is 500 and fast is 250,
         * each half of the one before.
         */
        const val PRINTER_LED_FLICKER_SLOW = 1000
        const val PRINTER_LED_FLICKER_DEFAULT = 500
        const val PRINTER_LED_FLICKER_FAST = 250

    }
}
