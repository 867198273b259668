package com.elvano.android.framework.data.model.home;

/**
 * One game-circle post (an element of BlogListBean); the app reads no field of it.
 */
public class BlogItemBean {
}
