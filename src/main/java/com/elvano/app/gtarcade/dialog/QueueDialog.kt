/*
 * Shows a queue notice whose text comes from setQueueText and whose exit button notifies an
 * OnConfirmClickListener and then closes the dialog. The caller sets the fragment manager, the
 * text and the listener, then calls showDialog, which adds the fragment in a transaction. The view
 * is built later in onCreateView and filled in onViewCreated.
 */
package com.elvano.app.gtarcade.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.elvano.app.gtarcade.R

class QueueDialog : BaseDialogFragment() {

    private val TAG = "QueueDialog"

    private var mListener: OnConfirmClickListener? = null

    private var mQueueString = ""

    private var fragmentManagers: FragmentManager? = null

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        fragmentManagers = fragmentManager
    }

    override fun showDialog(){
        if (fragmentManagers==null){
            // Fails fast when setFragmentManagers was never called or was given null, so no
            // transaction is begun.
            throw NullPointerException("must set dialog fragmentManager!")
        }
        fragmentManagers?.run {
            val transaction = fragmentManagers?.beginTransaction()
            transaction?.run {
                add(this@QueueDialog, TAG)
                commitAllowingStateLoss()
            }
        }
    }

    override fun isShowAnim(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_queue, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mTextQueue = view.findViewById<TextView>(R.id.mTextQueue)
        mTextQueue?.run {
            // The text is copied only here, so setQueueText must come before the view is created.
            // Later calls do not change the shown text, and without any call the label stays
            // empty.
            text = mQueueString
        }

        val mLayoutExit = view.findViewById<LinearLayout>(R.id.mLayoutExit)
        mLayoutExit?.run {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    mListener?.onExitClicked()
                    dismiss()
                }
            })
        }
    }

    fun setOnClickListener(mListener: OnConfirmClickListener) {
        this.mListener = mListener
    }

    interface OnConfirmClickListener {
        fun onQueueClick()
        fun onExitClicked()
    }

    fun setQueueText(text: String) {
        mQueueString = text
    }

}
