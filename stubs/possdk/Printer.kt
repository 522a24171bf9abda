// Stand-in for the terminal's receipt printer (a device): it prints into a paper roll that the tests
// and the example read.
package possdk

import android.graphics.Bitmap
import com.zendania.poscontractor.sdkbinding.models.PrinterConstant.PrinterState
import org.json.JSONArray

/** The formatting a text is printed with; align is 0 left, 1 center, 2 right. */
data class TextStyle(
    val size: Int = 24,
    val bold: Boolean = false,
    val align: Int = 0,
    val underline: Boolean = false,
    val wordWrap: Boolean = true,
    val lineHeight: Int = 0,
    val letterSpacing: Int = 0,
    val marginLeft: Int = 0,
    val scaleX: Int = 0,
    val scaleY: Int = 0,
    val offset: Int = 0,
    val fontType: Int = 0,
)

data class PrintedText(val text: String, val style: TextStyle)

class Printer {
    /** What came out, in order: a PrintedText or a Bitmap each. */
    val paper = mutableListOf<Any>()
    var grayLevel = 0

    /** A PrinterConstant.PrinterState code. */
    var state = PrinterState.PRINTER_STATE_NORMAL
    private val queue = mutableListOf<Any>()

    fun addText(text: String, style: TextStyle) {
        queue += PrintedText(text, style)
    }

    fun addBitmap(bitmap: Bitmap) {
        queue += bitmap
    }

    /** Adds the items of an RUI JSON array: text, fontSize, isBold, align (LEFT, CENTER, RIGHT) and so on. */
    fun addRuiText(json: String) {
        val items = JSONArray(json)
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val style = TextStyle(
                item.optInt("fontSize", 24), item.optBoolean("isBold"),
                maxOf(0, listOf("LEFT", "CENTER", "RIGHT").indexOf(item.optString("align"))),
                item.optBoolean("isUnderline"), item.optBoolean("isWordWrap"), item.optInt("lineHeight"),
                item.optInt("letterSpacing"), item.optInt("marginLeft"),
            )
            addText(item.optString("text"), style)
        }
    }

    /** Prints what was added when the printer is ready, drops it otherwise; answers the state. */
    fun start(): Int {
        if (state == PrinterState.PRINTER_STATE_NORMAL) paper.addAll(queue)
        queue.clear()
        return state
    }
}
