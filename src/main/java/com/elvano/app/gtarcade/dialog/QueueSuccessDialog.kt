/*
 * Shows a dialog with exit and enter-game buttons and a seconds label that the caller updates
 * through refreshTime. Both buttons close the dialog first and then call the matching listener
 * method, so with no listener a click only closes the dialog. Setup follows the same order as the
 * other dialogs: setFragmentManagers, then showDialog, which adds the fragment with a commit that
 * tolerates state loss.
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

class QueueSuccessDialog : BaseDialogFragment() {

    private val TAG = "QueueSuccessDialog"
    private var mListener: OnConfirmClickListener? = null
    private var fragmentManagers: FragmentManager? = null

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        fragmentManagers = fragmentManager
    }

    override fun showDialog(){
        // Throws when no fragment manager was set, before any transaction is begun.
        if (fragmentManagers==null){
            throw NullPointerException("must set dialog fragmentManager!")
        }
        fragmentManagers?.run {
            val transaction = fragmentManagers?.beginTransaction()
            transaction?.run {
                add(this@QueueSuccessDialog, TAG)
                commitAllowingStateLoss()
            }
        }
    }

    override fun isShowAnim(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_queue_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mLayoutCancel = view.findViewById<LinearLayout>(R.id.mLayoutExit)
        mLayoutCancel?.run {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    dismiss()
                    // Here dismiss runs before the callback, the reverse of the other queue
                    // dialogs, so the listener is called after the dialog has been asked to close.
                    mListener?.onExitClicked()
                }
            })
        }

        val mLayoutConfirm = view.findViewById<LinearLayout>(R.id.mLayoutEnterGame)
        mLayoutConfirm?.run {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    dismiss()
                    mListener?.onEnterGameClick()
                }
            })
        }
    }

    fun setOnClickListener(mListener: OnConfirmClickListener) {
        this.mListener = mListener
    }

    interface OnConfirmClickListener {
        fun onExitClicked()
        fun onEnterGameClick()
    }

    /**
     * Does nothing once the fragment's view is gone.
     * "30" is shown as "30后".
     */
    fun refreshTime(timeStr: String) {
        // The label is looked up again on every call rather than kept in a field. view is also
        // null before onCreateView has run, so calls made that early are dropped as well.
        val mTextsecond = view?.findViewById<TextView>(R.id.mTextSecond)
        mTextsecond?.run {
            text = "${timeStr}后"
        }
    }

}
