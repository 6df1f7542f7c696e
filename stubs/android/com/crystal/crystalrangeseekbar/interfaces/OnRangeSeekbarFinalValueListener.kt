// Stand-in for crystalrangeseekbar (not served): the listener told of the range when a thumb is released.
package com.crystal.crystalrangeseekbar.interfaces

interface OnRangeSeekbarFinalValueListener {
    fun finalValue(minValue: Number, maxValue: Number)
}
