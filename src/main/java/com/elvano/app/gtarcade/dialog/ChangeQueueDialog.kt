/*
 * Shows a confirmation asking whether to leave the queue for a named game and switch games. The
 * caller sets the game name, a confirm listener and a FragmentManager, then calls showDialog,
 * which adds this fragment by tag; the layout is wired in onViewCreated. Exit only closes the
 * dialog, while confirm notifies the listener and then closes it.
 */
package com.elvano.app.gtarcade.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.elvano.app.gtarcade.R

class ChangeQueueDialog : BaseDialogFragment() {

    private val TAG = "ChangeQueueDialog"
    private var mListener: OnConfirmClickListener? = null
    private var fragmentManagers: FragmentManager? = null
    private var mGameName ="";

    override fun showDialog() {
        if (fragmentManagers == null) {
            throw NullPointerException("must set dialog fragmentManager!")
        }
        val ft: FragmentTransaction? = fragmentManagers?.beginTransaction()
        ft?.add(this, TAG)
        // commitAllowingStateLoss lets the add go through even after the host has saved its state,
        // at the cost of that add not being kept in the saved state.
        ft?.commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_change_queue, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The name is read only here, so setGameName must come before the view is created; with
        // the empty default the message starts with no game name.
        getView()!!.findViewById<TextView>(R.id.mTextTips)?.text =
            mGameName + "还在排队中，确定要更换游戏并退出本次排队么？"

        getView()!!.findViewById<LinearLayout>(R.id.mLayoutExit)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })

        getView()!!.findViewById<LinearLayout>(R.id.mLayoutConfirm)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mListener?.onConfirmClick()
                    dismiss()
                }
            })
    }


    public fun setGameName(name: String) {
        mGameName = name
    }

    public fun setOnClickListener(mListener: OnConfirmClickListener) {
        this.mListener = mListener
    }


    public fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManagers = fragmentManager
    }

    public override fun isShowAnim(): Boolean {
        return true
    }

    interface OnConfirmClickListener {

        fun onConfirmClick()

    }
}
