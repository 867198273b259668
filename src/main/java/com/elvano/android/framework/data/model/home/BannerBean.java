package com.elvano.android.framework.data.model.home;

/**
 * One home banner (an element of BannerListBean); the app reads no field of it.
 */
public class BannerBean {
}
