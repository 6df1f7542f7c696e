// Stand-in for android-simple-tooltip (not served): a PopupWindow with a TextView at the anchor; a touch outside closes it.
package io.github.douglasjunior.androidSimpleTooltip

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Builder wraps a padded TextView in a PopupWindow that show() drops below the anchor.
 */
class SimpleTooltip private constructor(private val anchor: View, private val gravity: Int, private val popup: PopupWindow) {

    /**
     * Gravity here only aligns the popup under the anchor, unlike the library, which puts the
     * tooltip on that side.
     */
    fun show() = popup.showAsDropDown(anchor, 0, 0, gravity)

    class Builder(context: Context) {
        private val textView = TextView(context)
        private lateinit var anchor: View
        private var gravity = Gravity.START
        private var animated = false

        fun anchorView(anchor: View) = apply { this.anchor = anchor }
        fun text(text: CharSequence) = apply { textView.text = text }
        fun gravity(gravity: Int) = apply { this.gravity = gravity }
        fun animated(animated: Boolean) = apply { this.animated = animated }
        // No overlay is drawn either way.
        fun transparentOverlay(transparentOverlay: Boolean) = this
        fun textColor(color: Int) = apply { textView.setTextColor(color) }
        fun backgroundColor(color: Int) = apply { textView.setBackgroundColor(color) }

        fun build(): SimpleTooltip {
            val padding = (8 * textView.resources.displayMetrics.density).toInt()
            textView.setPadding(padding, padding, padding, padding)
            val popup = PopupWindow(textView, WRAP_CONTENT, WRAP_CONTENT, true)
            popup.setBackgroundDrawable(ColorDrawable(0))
            popup.isOutsideTouchable = true
            popup.animationStyle = if (animated) android.R.style.Animation_Dialog else 0
            return SimpleTooltip(anchor, gravity, popup)
        }
    }
}
