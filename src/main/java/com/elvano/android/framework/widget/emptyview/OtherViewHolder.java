/*
 * Default holder that inflates the empty and loading layouts. It shows or hides the progress bar
 * with the loading state, and passes clicks on the empty icon to an optional listener.
 */
package com.elvano.android.framework.widget.emptyview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.elvano.android.framework.R;

public class OtherViewHolder extends OtherHolder {

    public OtherViewHolder(Context context) {
        super(context);
    }

    @Override
    public View setEmpty(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.base_empty, null);
    }

    /**
     * Assigned in setLoading while the superclass constructor runs. The field has no initializer,
     * so that value is not reset once construction finishes.
     */
    ProgressBar ivRefresh;

    @Override
    public View setLoading(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_loading, null);
        ivRefresh = (ProgressBar) view.findViewById(R.id.ivRefresh);
        return view;
    }

    /**
     * Read at click time rather than at setup, so it can be set after construction even though
     * setRetryListener ran inside the superclass constructor.
     */
    private EmptyClickListener emptyClickListener;

    public void setOnEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    @Override
    public void setRetryListener() {
        // If the empty layout has no ivEmpty child, no click handler is installed and the listener
        // is never called.
        if (getChildView(R.id.ivEmpty) != null) {
            getChildView(R.id.ivEmpty).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptyClickListener != null) {
                        emptyClickListener.onClick();
                    }
                }
            });
        }
    }

    @Override
    public void setLoadingAnim(boolean isLoading) {
        if (isLoading) {
            // Assumes setLoading has already assigned ivRefresh; the base constructor guarantees
            // this before OtherView can call here.
            ivRefresh.setVisibility(View.VISIBLE);
        } else {
            ivRefresh.setVisibility(View.GONE);
        }
    }

    public interface EmptyClickListener {
        void onClick();
    }

}
