/*
 * Holds one navigation entry's title and an optional icon drawable.
 */
package com.talvavan.fluidbottomnavigation

import android.graphics.drawable.Drawable

data class FluidBottomNavigationItem(val title: String, val drawable: Drawable? = null)
