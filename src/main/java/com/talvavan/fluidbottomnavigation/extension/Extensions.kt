package com.talvavan.fluidbottomnavigation.extension

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.view.View
import android.view.animation.Interpolator

/** 0: moves, 1: scales. */
val interpolators: List<Interpolator> = listOf(FastOutSlowInInterpolator(), LinearOutSlowInInterpolator())

fun View.scaleAnimator(from: Float, to: Float, duration: Long, interpolator: Interpolator): Animator =
        AnimatorSet().apply {
            playTogether(ObjectAnimator.ofFloat(this@scaleAnimator, View.SCALE_X, from, to),
                    ObjectAnimator.ofFloat(this@scaleAnimator, View.SCALE_Y, from, to))
            this.duration = duration
            this.interpolator = interpolator
        }

fun View.translationYAnimator(from: Float, to: Float, duration: Long, interpolator: Interpolator): Animator =
        ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, from, to).apply {
            this.duration = duration
            this.interpolator = interpolator
        }
