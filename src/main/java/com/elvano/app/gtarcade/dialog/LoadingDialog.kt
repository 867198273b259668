package com.elvano.app.gtarcade.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elvano.app.gtarcade.R

/**
 * 加载提示框
 */
class LoadingDialog : BaseDialogFragment() {

    private val TAG = "LoadingDialog"

    private var mLoadingMsg: String? = null //文本
    private var mIsShowMsg = false //是否展示加载文本

    private var fragmentManagers: FragmentManager? = null

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        fragmentManagers = fragmentManager
    }

    /**
     * Throws NullPointerException unless setFragmentManagers was called first. The add is
     * committed with commitAllowingStateLoss, so it does not throw after the host has saved its
     * state, but the dialog can then be lost if that state is restored.
     */
    override fun showDialog(){
        if (fragmentManagers==null){
            throw NullPointerException("must set dialog fragmentManager!")
        }
        fragmentManagers?.run {
            val transaction = fragmentManagers?.beginTransaction()
            transaction?.run {
                add(this@LoadingDialog, TAG)
                commitAllowingStateLoss()
            }
        }
    }

    override fun isShowAnim(): Boolean {
        return false
    }


    override fun onStart() {
        super.onStart()
        // The dialog exists by onStart, so it is configured here. Touching outside never closes
        // it.
        dialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_loading, container, false)
    }

    /**
     * 设置加载文本
     *
     * @param message 文本内容
     */
    fun setLoadingMessage(message: String) {
        mLoadingMsg = message
    }


    /**
     * 设置是否展示加载文本
     *
     * @param isShow 是否展示
     */
    fun setShowMessage(isShow: Boolean) {
        mIsShowMsg = isShow
    }

    /**
     * Called immediately after [.onCreateView]
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     * @param view The View returned by [.onCreateView].
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tipText = view.findViewById<TextView>(R.id.tipTextView)!!
        // mIsShowMsg and mLoadingMsg are read only here, so setShowMessage and setLoadingMessage
        // must be called before the view is created. Later calls do not change a dialog already on
        // screen.
        if (mIsShowMsg) {
            tipText.visibility = View.VISIBLE
        } else {
            tipText.visibility = View.GONE
        }
        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mLoadingMsg)) {
            tipText.text = mLoadingMsg
        }
    }
}
