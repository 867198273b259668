/*
 * Asks the user to confirm leaving the queue. Its cancel button only closes the dialog, while its
 * confirm button notifies the registered listener before closing. The caller passes a fragment
 * manager through setFragmentManagers, may set the listener, then calls showDialog. The buttons
 * are wired in onViewCreated after the dialog_queue_exit layout is inflated.
 */
package com.elvano.app.gtarcade.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.elvano.app.gtarcade.R

class QueueExitDialog : BaseDialogFragment() {

    private val TAG = "QueueExitDialog"

    private var mListener: OnConfirmClickListener? = null

    private var fragmentManagers: FragmentManager? = null

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        fragmentManagers = fragmentManager
    }

    override fun showDialog(){
        if (fragmentManagers==null){
            throw NullPointerException("must set dialog fragmentManager!")
        }
        fragmentManagers?.run {
            val transaction = fragmentManagers?.beginTransaction()
            transaction?.run {
                add(this@QueueExitDialog, TAG)
                // commitAllowingStateLoss lets the add go through even after the host activity has
                // saved its state, where commit would throw an exception.
                commitAllowingStateLoss()
            }
        }
    }

    override fun isShowAnim(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_queue_exit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mLayoutCancel = view.findViewById<LinearLayout>(R.id.mLayoutExit)
        mLayoutCancel?.run {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    dismiss()
                }
            })
        }

        val mLayoutConfirm = view.findViewById<LinearLayout>(R.id.mLayoutConfirm)
        mLayoutConfirm?.run {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    // With no listener set, confirming only closes the dialog. The callback runs
                    // before dismiss, so it fires while the fragment is still attached.
                    mListener?.onConfirmlick()
                    dismiss()
                }
            })
        }
    }

    fun setOnClickListener(mListener: OnConfirmClickListener) {
        this.mListener = mListener
    }

    interface OnConfirmClickListener {
        fun onConfirmlick()
    }

}
