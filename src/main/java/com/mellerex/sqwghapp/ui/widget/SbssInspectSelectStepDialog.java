/*
 * Builds a dialog that offers up to four choices under a title: two relate buttons, a per button
 * and a list button. Each Builder setter stores a label with its listener. create inflates the
 * layout and sets the title. It then shows each button with its label and wires its click to the
 * listener, or hides the button when the label is null. Every listener receives the dialog and
 * BUTTON_NEUTRAL, so separate listeners are the only way callers can tell the choices apart.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;

public class SbssInspectSelectStepDialog extends Dialog {

	public SbssInspectSelectStepDialog(Context context) {
		super(context);
	}

	public SbssInspectSelectStepDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String realate_btn_1_text;
		private String realate_btn_2_text;
		private String per_btn_text;
		private String list_btn_text;
		private View contentView;
		private OnClickListener realate_btn_1_clickListener;
		private OnClickListener realate_btn_2_clickListener;
		private OnClickListener per_btn_clickListener;
		private OnClickListener list_btn_clickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog title from String
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Resolves the resource id immediately through context, so the Builder needs a Context
		 * that can read resources. Whichever setTitle call runs last wins.
		 */
		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		/**
		 * Set the first relate button text and its listener
		 */
		public Builder setRealate_btn_1_text(String realate_btn_1_text,
				OnClickListener lis) {
			// A null label hides this button in create, whatever the listener. A label with a null
			// listener shows a button that does nothing.
			this.realate_btn_1_text = realate_btn_1_text;
			this.realate_btn_1_clickListener = lis;
			return this;
		}

		/**
		 * Set the second relate button text and its listener
		 */
		public Builder setRealate_btn_2_text(String realate_btn_2_text,
				OnClickListener lis) {
			this.realate_btn_2_text = realate_btn_2_text;
			this.realate_btn_2_clickListener = lis;
			return this;
		}

		/**
		 * Set the per button text and its listener
		 */
		public Builder setPer_btn_text(String per_btn_text,
				OnClickListener lis) {
			this.per_btn_text = per_btn_text;
			this.per_btn_clickListener = lis;
			return this;
		}

		/**
		 * Set the list button text and its listener
		 */
		public Builder setList_btn_text(String list_btn_text,
				OnClickListener lis) {
			this.list_btn_text = list_btn_text;
			this.list_btn_clickListener = lis;
			return this;
		}

		public SbssInspectSelectStepDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final SbssInspectSelectStepDialog dialog = new SbssInspectSelectStepDialog(
					context, R.style.CheckDialog);
			// Inflated with no parent view; the width and height come from the LayoutParams given
			// to addContentView just after.
			View layout = inflater.inflate(
					R.layout.com_sbss_inspect_select_step_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) layout.findViewById(R.id.sbss_inspect_select_step_dialog_title))
					.setText(title);
			// set the first relate btn
			if (realate_btn_1_text != null) {
				((Button) layout
						.findViewById(R.id.sbss_inspect_select_step_dialog_realate_btn_1))
						.setText(realate_btn_1_text);
				// Only non-null labels reach here, and the listener is attached separately, so an
				// empty label still shows a button with no text.
				if (realate_btn_1_clickListener != null) {
					((Button) layout
							.findViewById(R.id.sbss_inspect_select_step_dialog_realate_btn_1))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The dialog is passed so the listener can dismiss it; nothing
									// here closes the dialog on its own.
									realate_btn_1_clickListener.onClick(dialog,
											DialogInterface.BUTTON_NEUTRAL);
								}
							});
				}
			} else {
				// GONE removes the button from the layout, so it takes no space.
				layout.findViewById(
						R.id.sbss_inspect_select_step_dialog_realate_btn_1)
						.setVisibility(View.GONE);
			}

			// set the second relate btn
			if (realate_btn_2_text != null) {
				((Button) layout
						.findViewById(R.id.sbss_inspect_select_step_dialog_realate_btn_2))
						.setText(realate_btn_2_text);
				if (realate_btn_2_clickListener != null) {
					((Button) layout
							.findViewById(R.id.sbss_inspect_select_step_dialog_realate_btn_2))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									realate_btn_2_clickListener.onClick(dialog,
											DialogInterface.BUTTON_NEUTRAL);
								}
							});
				}
			} else {
				layout.findViewById(
						R.id.sbss_inspect_select_step_dialog_realate_btn_2)
						.setVisibility(View.GONE);
			}

			// The per and list buttons follow the same null-label and null-listener rules as the
			// relate buttons.
			if (per_btn_text != null) {
				((Button) layout
						.findViewById(R.id.sbss_inspect_select_step_dialog_per_btn))
						.setText(per_btn_text);
				if (per_btn_clickListener != null) {
					((Button) layout
							.findViewById(R.id.sbss_inspect_select_step_dialog_per_btn))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									per_btn_clickListener.onClick(dialog,
											DialogInterface.BUTTON_NEUTRAL);
								}
							});
				}
			} else {
				layout.findViewById(
						R.id.sbss_inspect_select_step_dialog_per_btn)
						.setVisibility(View.GONE);
			}

			if (list_btn_text != null) {
				((Button) layout
						.findViewById(R.id.sbss_inspect_select_step_dialog_list_btn))
						.setText(list_btn_text);
				if (list_btn_clickListener != null) {
					((Button) layout
							.findViewById(R.id.sbss_inspect_select_step_dialog_list_btn))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									list_btn_clickListener.onClick(dialog,
											DialogInterface.BUTTON_NEUTRAL);
								}
							});
				}
			} else {
				layout.findViewById(
						R.id.sbss_inspect_select_step_dialog_list_btn)
						.setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
			// The back key and outside touches cannot close the dialog, and all four buttons are
			// hidden when every label is null. The dialog then closes only when a listener, or
			// other code holding it, calls dismiss.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}

}
