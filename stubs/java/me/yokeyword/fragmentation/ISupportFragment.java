/* Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation.ISupportFragment): a fragment that takes back presses and knows when the user sees it. */
package me.yokeyword.fragmentation;

public interface ISupportFragment {

    /** True when the fragment used the back press. */
    boolean onBackPressedSupport();

    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();
}
