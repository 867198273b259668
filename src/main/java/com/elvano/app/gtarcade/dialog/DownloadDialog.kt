/*
 * Shows a centered prompt offering to download or cancel, reporting the choice through
 * OnConfirmClickListener. The caller sets the listener and a FragmentManager, then calls
 * showDialog, which adds the fragment by tag and throws if no manager was set. Each button calls
 * its listener method before dismissing, and with no listener it just dismisses.
 */
package com.elvano.app.gtarcade.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.elvano.app.gtarcade.R

class DownloadDialog : BaseDialogFragment(0.6f, Gravity.CENTER, false) {


    private val TAG = "DownloadDialog"
    private var mListener: OnConfirmClickListener? = null
    private var fragmentManagers: FragmentManager? = null

    override fun showDialog() {
        if (fragmentManagers == null) {
            throw NullPointerException("must set dialog fragmentManager!")
        }
        val ft: FragmentTransaction? = fragmentManagers?.beginTransaction()
        ft?.add(this, TAG)
        ft?.commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_download, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Touches outside the window do not close it, which keeps the user on the two buttons that
        // report a choice.
        dialog?.setCanceledOnTouchOutside(false)

        getView()!!.findViewById<LinearLayout>(R.id.mLayoutCancel)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mListener?.onCancelClicked()
                    dismiss()
                }
            })


        getView()!!.findViewById<LinearLayout>(R.id.mLayoutDownload)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mListener?.onDownloadClick()
                    dismiss()
                }
            })
    }


    public fun setOnClickListener(mListener: OnConfirmClickListener) {
        this.mListener = mListener
    }


    /**
     * A null manager is accepted here but makes showDialog throw.
     */
    public fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManagers = fragmentManager
    }

    public override fun isShowAnim(): Boolean {
        return true
    }

    /**
     * Callbacks for the two buttons; each is invoked before dismiss, so the dialog is still
     * showing while it runs.
     */
    interface OnConfirmClickListener {

        fun onDownloadClick()
        fun onCancelClicked()

    }
}
