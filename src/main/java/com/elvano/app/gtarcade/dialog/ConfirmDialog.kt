/*
 * Shows a generic two-button prompt whose title, hint, button labels and colors are set by the
 * caller before showDialog. All settings are stored in fields and applied only in onViewCreated,
 * and the setters do not refresh an existing view. Confirm closes the dialog and then notifies the
 * listener; cancel notifies first and then closes.
 */
package com.elvano.app.gtarcade.dialog

import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elvano.app.gtarcade.R

class ConfirmDialog : BaseDialogFragment() {

    private val TAG = "ConfirmDialog"
    private var mListener: OnConfirmClickListener? = null
    private var fragmentManagers: FragmentManager? = null

    private var mTitleContent = "提示"
    private var mHintContent = ""
    private var mConfirmContent = ""
    /**
     * These are color resource ids, not resolved colors; each is resolved with
     * ContextCompat.getColor only when its matching label is non-empty.
     */
    private var mConformTextColor = R.color.text_color_2C2C2C
    private var mCancelContent = ""
    private var mCancelTextColor = R.color.text_color_2C2C2C

    override fun showDialog() {
        if (fragmentManagers == null) {
            throw NullPointerException("must set dialog fragmentManager!")
        }
        val ft: FragmentTransaction? = fragmentManagers?.beginTransaction()
        ft?.add(this, TAG)
        ft?.commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both strings go through Html.fromHtml, so tags in them are rendered and a literal < or &
        // must be escaped; the empty default hint gives an empty text.
        getView()!!.findViewById<TextView>(R.id.mHintTv)?.text = Html.fromHtml(mHintContent)
        getView()!!.findViewById<TextView>(R.id.mTextTitle)?.text = Html.fromHtml(mTitleContent)

        // An empty label, which is the default, or a detached fragment leaves the button's text
        // and color as the layout defines them, e.g. setConfirmText("") changes nothing.
        if (mConfirmContent.isNotEmpty() && context != null) {
            getView()!!.findViewById<TextView>(R.id.mTextConfirm)?.text = mConfirmContent
            getView()!!.findViewById<TextView>(R.id.mTextConfirm)?.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    mConformTextColor
                )
            )
        }


        if (mCancelContent.isNotEmpty() && context != null) {
            getView()!!.findViewById<TextView>(R.id.mTextCancel)?.text = mCancelContent
            getView()!!.findViewById<TextView>(R.id.mTextCancel)?.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    mCancelTextColor
                )
            )
        }

        getView()!!.findViewById<TextView>(R.id.mTextConfirm)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Dismiss is requested before the callback here, the reverse of the cancel
                    // button's order, so a listener that opens another dialog does so after this
                    // one has been asked to close.
                    dismiss()
                    mListener?.onConfirmClicked()
                }
            })

        getView()!!.findViewById<TextView>(R.id.mTextCancel)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mListener?.onCancelClicked()

                dismiss()
            }
        })
    }

    public fun setHintText(hint: String) {
        mHintContent = hint
    }

    public fun setTitleText(title: String) {
        mTitleContent = title
    }

    public fun setConfirmText(confirm: String, @ColorRes textColor: Int = R.color.text_color_2C2C2C) {
        mConfirmContent = confirm
        mConformTextColor = textColor
    }

    public fun setCancelText(cancel: String, @ColorRes textColor: Int = R.color.text_color_2C2C2C) {
        mCancelContent = cancel
        mCancelTextColor = textColor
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

        fun onConfirmClicked()

        fun onCancelClicked()

    }
}
