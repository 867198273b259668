package com.talvavan.fluidbottomnavigation.view

import android.animation.Animator
import android.content.Context
import android.util.TypedValue

/**
 * A part of a bottom-bar item that animates when the item is selected or deselected.
 */
interface AnimatedView {

    val selectAnimator: Animator

    val deselectAnimator: Animator

    /** How far (px) a selected item's parts travel: 60 dp by default. */
    fun getItemTransitionYValue(context: Context): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, context.resources.displayMetrics)
}
