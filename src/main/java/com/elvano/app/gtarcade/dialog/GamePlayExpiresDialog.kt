/*
 * Shows a centered prompt offering download or exit that exits by itself after a ten-second
 * countdown shown on the exit label. Each button and the countdown's finish call the listener, set
 * isFinish and dismiss. onDismiss uses isFinish to report a cancel for any other dismissal, so
 * each of these exits reports one outcome.
 */
package com.elvano.app.gtarcade.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.elvano.app.gtarcade.R

class GamePlayExpiresDialog : BaseDialogFragment(0.6f, Gravity.CENTER, false) {


    private val TAG = "GamePlayExpiresDialog"
    private var mListener: OnConfirmClickListener? = null
    private var fragmentManagers: FragmentManager? = null
    /**
     * True once a button or the countdown has already reported an outcome; onDismiss checks it to
     * avoid reporting a second cancel.
     */
    private var isFinish = false;

    override fun showDialog() {
        if (fragmentManagers == null) {
            throw NullPointerException("must set dialog fragmentManager!")
        }
        val ft: FragmentTransaction? = fragmentManagers?.beginTransaction()
        ft?.add(this, TAG)
        ft?.commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_play_game_over, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        dialog?.setCanceledOnTouchOutside(false)
        // Reset on every view creation so a re-shown instance starts as unreported.
        isFinish = false;
        getView()!!.findViewById<LinearLayout>(R.id.mLayoutCancel)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mListener?.onCancelClicked()
                    isFinish = true;
                    dismiss()
                }
            })


        getView()!!.findViewById<LinearLayout>(R.id.mLayoutDownload)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mListener?.onDownloadClick()
                    isFinish = true;
                    dismiss()
                }
            })

        val timer by lazy {
            // Ten seconds in total with a one-second tick; the timer is not cancelled on dismiss,
            // so its callbacks can still fire after the dialog closes.
            object : CountDownTimer(1000L*10, 1000) {
                override fun onFinish() {
                    // the dialog may already be gone if it was closed before the countdown ended
                    if (getView() == null) return
                    mListener?.onCancelClicked()
                    isFinish = true;
                    dismiss()
                }

                override fun onTick(millisUntilFinished: Long) {

                    // Integer division floors the remaining time, e.g. 9,980 ms shows as 9.
                    var time = millisUntilFinished / 1000

                    getView()?.findViewById<TextView>(R.id.mTextCancel)?.setText("退出试玩(${time})")
                }
            }
        }
        timer.start()
    }

    override fun onDismiss(dialog: DialogInterface?) {

        // A dismissal not made by a button or the countdown, such as one requested from outside
        // this class, still reports a cancel.
        if(!isFinish)
            mListener?.onCancelClicked()
        super.onDismiss(dialog)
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

        fun onDownloadClick()
        fun onCancelClicked()

    }
}
