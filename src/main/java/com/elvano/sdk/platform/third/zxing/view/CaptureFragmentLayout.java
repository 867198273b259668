/*
 * Builds a scanner screen in code as a FrameLayout that stacks four children. These are a
 * full-size camera SurfaceView, a ViewfinderView overlay, a PhoneView hint that starts hidden, and
 * a Toolbar, which lands at the top under FrameLayout's default gravity. Everything is created
 * once in the constructor. The owning screen reaches each child afterwards through the getters,
 * for example to attach the camera surface or to reveal the hint.
 */
package com.elvano.sdk.platform.third.zxing.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class CaptureFragmentLayout extends FrameLayout {

    private SurfaceView mSurfaceView;
    private ViewfinderView mFinderView;
    private Toolbar mToolbar;
    private PhoneView mPhoneView;

    public CaptureFragmentLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * The order of the addView calls sets the drawing order, because later children draw over
     * earlier ones. Moving the surface after the overlays would hide them behind the camera image.
     */
    private void initView() {
        mSurfaceView = createSurfaceView();
        addView(mSurfaceView);

        mFinderView = createFinderView();
        addView(mFinderView);

        mPhoneView = createPhoneView();
        addView(mPhoneView);

        mToolbar = createToolBar();
        addView(mToolbar);
    }

    private SurfaceView createSurfaceView() {
        SurfaceView surfaceView = new SurfaceView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(layoutParams);
        // The gravity still applies even though it is set after setLayoutParams, because the view
        // holds this same params object.
        layoutParams.gravity = Gravity.CENTER;
        return surfaceView;
    }

    private ViewfinderView createFinderView() {
        ViewfinderView finderView = new ViewfinderView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        finderView.setLayoutParams(layoutParams);
        return finderView;
    }

    private PhoneView createPhoneView() {
        PhoneView phoneView = new PhoneView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        phoneView.setLayoutParams(layoutParams);
        // The hint starts invisible, so a caller must make it visible through getPhoneView().
        phoneView.setVisibility(INVISIBLE);
        return phoneView;
    }

    private Toolbar createToolBar() {
        Toolbar toolbar = new Toolbar(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        toolbar.setLayoutParams(layoutParams);
        return toolbar;
    }

    /**
     * Each getter returns the instance created in the constructor, so none of them returns null
     * once the layout exists.
     */
    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public ViewfinderView getFinderView() {
        return mFinderView;
    }

    public PhoneView getPhoneView() {
        return mPhoneView;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

}
