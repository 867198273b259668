/*
 * Base for menu open and close animations. The base animateOpen and animateClose only throw when
 * no menu has been set, so setMenu must come first. Subclasses supply the animation itself and
 * keep their own animating flag. animateItem settles one item after its animation: it clears the
 * view transforms, then either puts the item at its stored x and y when opening, or centers it on
 * the menu center and detaches it when closing. MenuAnimatorListener keeps the animating flag in
 * step with animator events.
 */
package com.huawei.cloudappsdk.surface.menu;

import android.animation.Animator;
import android.graphics.Point;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * This class describes and performs an animation sequence on all sub action
 * buttons inside a {@link FloatingActionMenu} to manifest opening and closing
 * of the menu.
 *
 */
public abstract class MenuAnimationHandler {

    protected enum Direction {
        OPENING,
        CLOSING
    };

    protected FloatingActionMenu menu;

    /**
     * Called by the FloatingActionMenu whenever the animation for opening the
     * menu is triggered.
     *
     * @param center
     */
    public void animateOpen(Point center) {
        if (menu == null) {
            throw new NullPointerException("MenuAnimationHandler cannot animate without a valid FloatingActionMenu.");
        }
    }

    /**
     * Called by the FloatingActionMenu whenever the animation for closing the
     * menu is triggered.
     *
     * @param center
     */
    public void animateClose(Point center) {
        if (menu == null) {
            throw new NullPointerException("MenuAnimationHandler cannot animate without a valid FloatingActionMenu.");
        }
    }

    /**
     * The transforms are reset first because the final position is expressed through margins. The
     * view's layout params must be FrameLayout.LayoutParams, or the cast throws
     * ClassCastException.
     */
    protected void animateItem(FloatingActionMenu.MenuItem item,
                               Direction direction) {
        ViewGroup.LayoutParams layoutParams = item.view.getLayoutParams();
        // reset the view position
        item.view.setTranslationX(0);
        item.view.setTranslationY(0);
        item.view.setRotation(0);
        item.view.setScaleX(1);
        item.view.setScaleY(1);
        item.view.setAlpha(1);
        // position the item
        if (direction == Direction.OPENING) {
            FrameLayout.LayoutParams fLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            // In window mode the window's x and y offset is subtracted, so the margins are
            // relative to the window content. For example, item.x 300 with a window x of 100 gives
            // a left margin of 200.
            if (menu.isWindowMode()) {
                // compensate window layout params
                WindowManager.LayoutParams windowLayoutParams = (WindowManager.LayoutParams) menu
                        .getContentView().getLayoutParams();
                fLayoutParams.setMargins(item.x - windowLayoutParams.x, item.y
                        - windowLayoutParams.y, 0, 0);
            } else {
                fLayoutParams.setMargins(item.x, item.y, 0, 0);
            }
            item.view.setLayoutParams(fLayoutParams);
        } else if (direction == Direction.CLOSING) {
            Point center = menu.getCenter();
            FrameLayout.LayoutParams fLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            if (menu.isWindowMode()) {
                // compensate window layout params
                WindowManager.LayoutParams windowLayoutParams = (WindowManager.LayoutParams) menu
                        .getContentView().getLayoutParams();
                // Subtracting half the item size centers it on the menu center. For example,
                // center.x 400, window x 100 and width 60 give 400 - 100 - 30 = 270.
                fLayoutParams.setMargins(center.x - windowLayoutParams.x
                        - (item.width / 2), center.y - windowLayoutParams.y
                        - (item.height / 2), 0, 0);
            } else {
                fLayoutParams.setMargins(center.x - (item.width / 2), center.y
                        - (item.height / 2), 0, 0);
            }
            item.view.setLayoutParams(fLayoutParams);
            // Once the item has been placed at the center it is detached. In window mode, removing
            // the last child also removes the window.
            menu.removeItemView(item.view);
            if (menu.isWindowMode()
                    && menu.getContentView().getChildCount() == 0) {
                menu.removeFromWindow();
            }
        }
    }

    public void setMenu(FloatingActionMenu menu) {
        this.menu = menu;
    }

    public abstract boolean isAnimating();

    protected abstract void setAnimating(boolean animating);

    /**
     * Start and repeat events set the flag to true, and end and cancel events set it to false. The
     * class is an inner class, so it updates its enclosing handler.
     */
    public class MenuAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationCancel(Animator animation) {
            setAnimating(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setAnimating(false);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            setAnimating(true);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            setAnimating(true);
        }

    }
}
