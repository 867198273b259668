/*
 * Builds a themed dialog from a fixed layout: the Builder collects a title, a message or a custom
 * view, and up to two button labels with their listeners, and create() inflates the layout and
 * fills it in. Button clicks are forwarded to the given DialogInterface.OnClickListener with the
 * dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. Nothing here dismisses the dialog, so a listener
 * that wants it closed has to do that itself. Setters only store values; each create() call builds
 * a new dialog from what is stored at that moment.
 */
package com.huawei.cloudappsdk.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.cloudappsdk.R;

public class CommonDialog extends Dialog {
    /**
     * The resource id is the theme handed to Dialog; create() passes R.style.dialog.
     */
    public CommonDialog(Context context, int resource) {
        super(context, resource);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the string resource at once through the stored context; the String overloads
         * below take literal text instead.
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }


        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        public CommonDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommonDialog dialog = new CommonDialog(context,
                    R.style.dialog);
            View layout = inflater.inflate(R.layout.cas_dialog_common, null);
            // Attaches the inflated layout at full width and wrapped height; the setContentView
            // call at the end installs the same layout again as the dialog's content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the title
            ((TextView) layout.findViewById(R.id.title)).setText(title);

            // Shared by both buttons: hiding either one hides the divider too, so it shows only
            // when both labels are set.
            final View dividerLine = layout.findViewById(R.id.divider_line);
            // set the confirm button
            TextView positiveButton = (TextView) layout.findViewById(R.id.positive);
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
                // With a label but no listener the button stays visible and clicks do nothing
                // here.
                if (positiveListener != null) {
                    positiveButton
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Passes the dialog itself, not the clicked view, as the
                                    // DialogInterface callback expects.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                positiveButton.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            }
            // set the cancel button
            TextView negativeButton = (TextView) layout.findViewById(R.id.negative);
            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
                if (negativeListener != null) {
                    negativeButton
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                negativeButton.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            }

            // set the content message
            TextView tvMessage = ((TextView) layout.findViewById(R.id.message));
            LinearLayout contentContainer = (LinearLayout)layout.findViewById(R.id.content);
            // A message takes precedence: when both are set the custom view is ignored, and with
            // neither the content area keeps what the layout inflated.
            if (message != null) {
                tvMessage.setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                contentContainer.removeAllViews();
                contentContainer.addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
