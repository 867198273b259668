/*
 * Shows a confirm dialog built from the dialog_ticket_exit layout. Its cancel button only closes
 * the dialog, while its confirm button first calls onConfirmClick on the registered listener and
 * then closes it. The caller must pass a fragment manager through setFragmentManagers before
 * showDialog, which adds the fragment under its TAG.
 */
package com.elvano.app.gtarcade.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.elvano.app.gtarcade.R

class TicketGiveUpDialog : BaseDialogFragment() {

    private val TAG = "TicketGiveUpDialog"

    private var mListener: OnConfirmClickListener? = null

    private var fragmentManagers: FragmentManager? = null

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        fragmentManagers = fragmentManager
    }

    override fun showDialog(){
        if (fragmentManagers==null){
            // A missing fragment manager is reported at once as a NullPointerException rather than
            // the show being silently skipped.
            throw NullPointerException("must set dialog fragmentManager!")
        }
        fragmentManagers?.run {
            val transaction = fragmentManagers?.beginTransaction()
            transaction?.run {
                add(this@TicketGiveUpDialog, TAG)
                commitAllowingStateLoss()
            }
        }
    }

    override fun isShowAnim(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_ticket_exit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each lookup is null-safe, so if the inflated layout lacks an id, the matching button
        // simply gets no click handler.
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
                    // The listener is optional; without one, confirming behaves like cancel.
                    mListener?.onConfirmClick()
                    dismiss()
                }
            })
        }
    }

    fun setOnClickListener(mListener: OnConfirmClickListener) {
        this.mListener = mListener
    }

    interface OnConfirmClickListener {
        fun onConfirmClick()
    }

}
