/*
 * Image view for the top piece of a fluid bottom-navigation item, which slides vertically when the
 * item is selected or deselected. It starts at translationY 46. The select animation moves it to a
 * level derived from getItemTransitionYValue, dips 7 further and returns, and the deselect
 * animation moves it back to 46. Both exposed animators are built lazily, and each wraps a single
 * move set.
 */
package com.talvavan.fluidbottomnavigation.view

import android.animation.AnimatorSet
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.talvavan.fluidbottomnavigation.R
import com.talvavan.fluidbottomnavigation.extension.interpolators
import com.talvavan.fluidbottomnavigation.extension.scaleAnimator
import com.talvavan.fluidbottomnavigation.extension.translationYAnimator

class TopContainerView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr), AnimatedView {

    private val selectScaleAnimator = AnimatorSet().apply {
        playSequentially(
                scaleAnimator(1.0f, 1.25f, 246L, interpolators[1]),
                scaleAnimator(1.25f, 0.85f, 123L, interpolators[1]),
                scaleAnimator(0.85f, 1.0f, 123L, interpolators[1]))
        startDelay = 451L
    }

    /**
     * Starts after 246 ms and runs 164 + 82 + 82 = 328 ms: from 46 to the resting level plus 3, on
     * to plus 10, and back to plus 3.
     */
    private val selectMoveAnimator = AnimatorSet().apply {
        playSequentially(
                translationYAnimator(46f, getItemTransitionYValue(context) + 3, 164L, interpolators[0]),
                translationYAnimator(getItemTransitionYValue(context) + 3, getItemTransitionYValue(context) + 10, 82L, interpolators[0]),
                translationYAnimator(getItemTransitionYValue(context) + 10, getItemTransitionYValue(context) + 3, 82L, interpolators[0]))
        startDelay = 246L
    }

    /**
     * Takes a sixth of the parent value with its sign flipped, so a parent value of 60 gives -10.
     */
    override fun getItemTransitionYValue(context: Context): Float {
        return super.getItemTransitionYValue(context) * -1 / 6
    }

    override val selectAnimator by lazy {
        return@lazy AnimatorSet().apply {
            playTogether(selectMoveAnimator)
        }
    }

    private val deselectScaleAnimator = AnimatorSet().apply {
        playSequentially(
                scaleAnimator(1.0f, 0.85f, 123L, interpolators[1]),
                scaleAnimator(0.85f, 1.25f, 123L, interpolators[1]),
                scaleAnimator(1.25f, 1.0f, 287L, interpolators[1]))

    }

    private val deselectMoveAnimator = AnimatorSet().apply {
        // Waits 82 ms, then returns in 123 ms from the selected resting level to 46.
        play(translationYAnimator(getItemTransitionYValue(context) + 3, 46f, 123L, interpolators[0]))
        startDelay = 82L
    }

    override val deselectAnimator by lazy {
        return@lazy AnimatorSet().apply {
            playTogether(deselectMoveAnimator)
        }
    }

    init {
        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.top))
        // The same 46 that the select animation starts from and the deselect animation ends at, so
        // the view does not jump when either one begins.
        translationY = 46f
    }

}
