/*
 * Shows a check-in record in a dialog. The nested Builder stores title, time, status and address
 * text plus an optional positive button label and listener. create() inflates a fixed layout,
 * copies those values into its text views and wires the button to report BUTTON_POSITIVE. Values
 * set on the Builder after create() do not reach that dialog.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;

public class CheckInDialog extends Dialog {

    public CheckInDialog(Context context) {
        super(context);
    }

    public CheckInDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the dialog's values until create() reads them; each setter returns this so calls can
     * be chained in any order, and a later call on the same field replaces the earlier value.
     */
    public static class Builder {

        private Context context;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_status;
        private  TextView tv_address;
        private String positiveButtonText;
        private String title;
        private String time;
        private String status;
        private String address;


        private View contentView;

        private OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener;



        public Builder(Context context) {
            this.context = context;

        }

        public Builder setAddress(String address) {
            this.address=address;
            return this;
        }

        public Builder setAddress(int address) {
            // getString returns the resource text as a plain String without styling spans, and
            // the same holds for the other int setters.
            this.address = context.getString(address);
            return this;
        }

        /**
         * The int overloads take a string resource id and resolve it through the context given to
         * the constructor, while the String overloads store the text as given.
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title){
            this.title=title;
            return this;
        }

        public Builder setTime(int time) {
            this.time = context.getString(time);
            return this;
        }

        public Builder setTime(String time){
            this.time=time;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = context.getString(status);
            return this;
        }

        public Builder setStatus(String status){
            this.status=status;
            return this;
        }





        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }



        /**
         * Stores the label and the listener together; create() uses the listener only when the
         * label is non-null.
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }



        /**
         * Builds a new dialog on every call, so one Builder can produce several dialogs with the
         * same values.
         */
        public CheckInDialog create() {
            final CheckInDialog dialog;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CheckInDialog(context, R.style.CheckDialog);
            View layoutView = inflater.inflate(R.layout.com_check_in_dialog, null);
            dialog.addContentView(layoutView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layoutView.findViewById(R.id.title)).setText(this.title);
            ((TextView) layoutView.findViewById(R.id.check_time)).setText(this.time);
            ((TextView) layoutView.findViewById(R.id.check_status)).setText(this.status);
            ((TextView) layoutView.findViewById(R.id.address)).setText(this.address);

            // Without a label the button keeps the text from the layout and gets no click handler.
            if(positiveButtonText != null){
                ((TextView) layoutView.findViewById(R.id.positiveButton)).setText(this.positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((TextView) layoutView.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Passes the dialog and BUTTON_POSITIVE to the caller's
                                    // listener; nothing here dismisses the dialog, so the listener
                                    // must do that if it wants the dialog closed.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            }

            // Makes layoutView the dialog's content; it was filled in above, so the returned
            // dialog is ready for show().
            dialog.setContentView(layoutView);
            return dialog;
        }
    }
}
