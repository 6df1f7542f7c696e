// Stand-in for crystalrangeseekbar (not served): a two-thumb range bar drawn with Canvas, with the members the app calls.
package com.crystal.crystalrangeseekbar.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToLong

/**
 * The bounds come from the layout's min_value and max_value attributes (0 and 100 without them).
 * Start values take effect on apply(). Values are reported rounded to whole numbers.
 */
class CrystalRangeSeekbar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var lo = attr(attrs, "min_value", 0f)
    private var hi = attr(attrs, "max_value", 100f)
    private var minStart = lo
    private var maxStart = hi
    private var selMin = lo
    private var selMax = hi
    private var dragMax = false
    private var listener: OnRangeSeekbarFinalValueListener? = null
    private val r = 10 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The setters here return nothing. In the crystalrangeseekbar library they return the bar
     * itself, so calls can be chained before apply().
     */
    fun setMinValue(value: Float) { lo = value }
    fun setMaxValue(value: Float) { hi = value }
    fun setMinStartValue(value: Float) { minStart = value }
    fun setMaxStartValue(value: Float) { maxStart = value }
    fun setOnRangeSeekbarFinalValueListener(listener: OnRangeSeekbarFinalValueListener) { this.listener = listener }

    fun apply() {
        selMin = minStart.coerceIn(lo, hi)
        selMax = maxStart.coerceIn(selMin, hi)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize((3 * r).toInt(), heightMeasureSpec))

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        paint.strokeWidth = r / 2
        paint.color = Color.LTGRAY
        canvas.drawLine(r, y, width - r, y, paint)
        paint.color = Color.rgb(0, 133, 119)
        canvas.drawLine(xOf(selMin), y, xOf(selMax), y, paint)
        canvas.drawCircle(xOf(selMin), y, r, paint)
        canvas.drawCircle(xOf(selMax), y, r, paint)
    }

    /** The thumb nearest the touch follows it; releasing reports the range. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val track = max(1f, width - 2 * r)
        val value = lo + (event.x - r).coerceIn(0f, track) / track * (hi - lo)
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            parent?.requestDisallowInterceptTouchEvent(true)
            dragMax = value > selMax || selMax == lo || abs(value - selMax) < abs(value - selMin)
        }
        if (dragMax) selMax = value.coerceIn(selMin, hi) else selMin = value.coerceIn(lo, selMax)
        invalidate()
        if (event.actionMasked == MotionEvent.ACTION_UP) listener?.finalValue(selMin.roundToLong(), selMax.roundToLong())
        return true
    }

    private fun xOf(value: Float) = r + if (hi > lo) (value - lo) / (hi - lo) * (width - 2 * r) else 0f

    private fun attr(attrs: AttributeSet?, name: String, default: Float): Float {
        for (i in 0 until (attrs?.attributeCount ?: 0)) {
            if (attrs!!.getAttributeName(i) == name) return attrs.getAttributeValue(i).toFloat()
        }
        return default
    }
}
