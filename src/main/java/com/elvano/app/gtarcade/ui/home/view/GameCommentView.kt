/*
 * Callback contract for a game comment screen, adding nothing to BaseView.
 */
package com.elvano.app.gtarcade.ui.home.view

import com.elvano.android.framework.mvp.BaseView

interface GameCommentView : BaseView {
}
