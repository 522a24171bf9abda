// Stand-in for the terminal's customer-facing display (a device): it keeps what it was last sent to
// show, for the tests and the example to read.
package possdk

import android.graphics.Bitmap

class CustomerScreen {
    var present = true
    val width = 320
    val height = 240
    var isOpen = false
        private set
    var isAwake = true
        private set

    /** What the screen shows: lines of text, and an image with its left edge. */
    var lines = listOf<String>()
        private set
    var image: Bitmap? = null
        private set
    var imageLeft = 0
        private set

    fun open(): Boolean {
        isOpen = present
        return isOpen
    }

    fun close() {
        clear()
        isOpen = false
    }

    fun show(lines: List<String>, image: Bitmap? = null, imageLeft: Int = 0): Boolean {
        if (!isOpen) return false
        this.lines = lines
        this.image = image
        this.imageLeft = imageLeft
        return true
    }

    fun wake(): Boolean {
        isAwake = true
        return isOpen
    }

    fun sleep(): Boolean {
        isAwake = false
        return isOpen
    }

    fun clear() = show(listOf())
}
