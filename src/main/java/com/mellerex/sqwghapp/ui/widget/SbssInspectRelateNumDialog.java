/*
 * Builds a result dialog that the back key and outside touches cannot close. It shows a title, a
 * success heading, up to two info rows (each a title, a number and a unit), a message and up to
 * three buttons. The Builder only stores strings and listeners, and each button's text and
 * listener are set together by one method. create inflates the layout, copies every stored string
 * into its TextView, hides the rows and buttons that were not configured, and wires each button to
 * call its listener with the dialog and BUTTON_NEUTRAL.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.uiwidget.utils.StringUtils;

public class SbssInspectRelateNumDialog extends Dialog {

	public SbssInspectRelateNumDialog(Context context) {
		super(context);
	}

	public SbssInspectRelateNumDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String successInfoTitle;
		private String relate_info_title_1;
		private String relate_info_title_2;
		private String relate_info_num_1;
		private String relate_info_num_2;
		private String relate_info_unit_1;
		private String relate_info_unit_2;
		private String message;
		private String relate_btn_1_text;
		private String relate_btn_2_text;
		private String finish_btn_text;
		private View contentView;
		private OnClickListener relate_btn_1_clickListener;
		private OnClickListener relate_btn_2_clickListener;
		private OnClickListener finish_btn_clickListener;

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
		
		public Builder setSuccessInfoTitle(String successInfoTitle) {
			this.successInfoTitle = successInfoTitle;
			return this;
		}
		
		public Builder setRelate_info_title_1(String relate_info_title_1) {
			this.relate_info_title_1 = relate_info_title_1;
			return this;
		}
		
		public Builder setRelate_info_title_2(String relate_info_title_2) {
			this.relate_info_title_2 = relate_info_title_2;
			return this;
		}
		
		public Builder setRelate_info_num_1(String relate_info_num_1) {
			this.relate_info_num_1 = relate_info_num_1;
			return this;
		}
		
		public Builder setRelate_info_num_2(String relate_info_num_2) {
			this.relate_info_num_2 = relate_info_num_2;
			return this;
		}
		
		public Builder setRelate_info_unit_1(String relate_info_unit_1) {
			this.relate_info_unit_1 = relate_info_unit_1;
			return this;
		}
		
		public Builder setRelate_info_unit_2(String relate_info_unit_2) {
			this.relate_info_unit_2 = relate_info_unit_2;
			return this;
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Resolves the resource id immediately through context, so whichever setTitle call runs
		 * last decides the title.
		 */
		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		/**
		 * Set the first relate button text and its listener
		 */
		public Builder setRelate_btn_1_text(String relate_btn_1_text, OnClickListener relate_btn_1_clickListener) {
			// Null text hides this button in create even when a listener is given. Non-null text
			// with a null listener shows a button that does nothing.
			this.relate_btn_1_text = relate_btn_1_text;
			this.relate_btn_1_clickListener = relate_btn_1_clickListener;
			return this;
		}

		/**
		 * Set the second relate button text and its listener
		 */
		public Builder setRelate_btn_2_text(String relate_btn_2_text, OnClickListener relate_btn_2_clickListener) {
			this.relate_btn_2_text = relate_btn_2_text;
			this.relate_btn_2_clickListener = relate_btn_2_clickListener;
			return this;
		}
		
		public Builder setFinish_btn_text(String finish_btn_text, OnClickListener lis) {
			this.finish_btn_text = finish_btn_text;
			this.finish_btn_clickListener = lis;
			return this;
		}

		public SbssInspectRelateNumDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final SbssInspectRelateNumDialog dialog = new SbssInspectRelateNumDialog(
					context, R.style.CheckDialog);
			// Inflated with no parent view; the width and height come from the LayoutParams passed
			// to addContentView next.
			View layout = inflater.inflate(R.layout.com_sbss_inspect_relate_num_dialog,
					null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.sbss_inspect_success_info_title)).setText(successInfoTitle);
			
			LinearLayout relate_info_lin1 = ((LinearLayout) layout
					.findViewById(R.id.com_relate_info_lin_1));
			LinearLayout relate_info_lin2 = ((LinearLayout) layout
					.findViewById(R.id.com_relate_info_lin_2));
			
			// Only the row title decides whether a row is visible. A row with an empty title is
			// hidden even if its number and unit were set, and all six row texts are still written
			// into the views below, hidden or not.
			if(StringUtils.isEmpty(relate_info_title_1)){//如果关联设备标题1为空，则影藏相关信息的第一行显示
				relate_info_lin1.setVisibility(View.GONE);
			}
			
			if(StringUtils.isEmpty(relate_info_title_2)){//如果关联设备标题2为空，则影藏相关信息的第二行显示
				relate_info_lin2.setVisibility(View.GONE);
			}
			
			((TextView) layout.findViewById(R.id.com_relate_info_title_1)).setText(relate_info_title_1);
			((TextView) layout.findViewById(R.id.com_relate_info_title_2)).setText(relate_info_title_2);
			((TextView) layout.findViewById(R.id.com_relate_info_num_1)).setText(relate_info_num_1);
			((TextView) layout.findViewById(R.id.com_relate_info_num_2)).setText(relate_info_num_2);
			((TextView) layout.findViewById(R.id.com_relate_info_unit_1)).setText(relate_info_unit_1);
			((TextView) layout.findViewById(R.id.com_relate_info_unit_2)).setText(relate_info_unit_2);
			((TextView) layout.findViewById(R.id.sbss_inspect_mssage)).setText(message);
			
			// set the first relate btn
			if(relate_btn_1_text != null){
				((Button) layout.findViewById(R.id.sbss_inspect_relate_btn_1)).setText(relate_btn_1_text);
				// Reached only for non-null text. An empty string still gives a visible button
				// with a blank label, and without a listener that button does nothing.
				if (relate_btn_1_clickListener != null) {
					((Button) layout.findViewById(R.id.sbss_inspect_relate_btn_1))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Passes the dialog rather than the button, so the listener
									// can dismiss it. The which value is BUTTON_NEUTRAL for all
									// three buttons, so it cannot say which one was pressed.
									relate_btn_1_clickListener.onClick(
											dialog, DialogInterface.BUTTON_NEUTRAL);
								}
							});
				} 
			}else{
				// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
				layout.findViewById(R.id.sbss_inspect_relate_btn_1).setVisibility(View.GONE);
			}
			
			// Same rule as the first button: null text hides it, and a missing listener leaves it
			// shown but inert.
			if(relate_btn_2_text != null){
				((Button) layout.findViewById(R.id.sbss_inspect_relate_btn_2)).setText(relate_btn_2_text);
				// set the second relate btn
				if (relate_btn_2_clickListener != null) {
					((Button) layout.findViewById(R.id.sbss_inspect_relate_btn_2))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									relate_btn_2_clickListener.onClick(
											dialog, DialogInterface.BUTTON_NEUTRAL);
								}
							});
				} 
			}else{
				layout.findViewById(R.id.sbss_inspect_relate_btn_2).setVisibility(View.GONE);
			}
			
			// The finish button follows the same rule. If all three texts are null, the dialog has
			// no button and can only be closed by code that holds a reference to it.
			if(finish_btn_text != null){
				((Button) layout.findViewById(R.id.sbss_inspect_finish_btn)).setText(finish_btn_text);
				// set the finish btn
				if (finish_btn_clickListener != null) {
					((Button) layout.findViewById(R.id.sbss_inspect_finish_btn))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									finish_btn_clickListener.onClick(
											dialog, DialogInterface.BUTTON_NEUTRAL);
								}
							});
				} 
			}else{
				layout.findViewById(R.id.sbss_inspect_finish_btn).setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			// Together with the next line, this stops the back key and outside touches from
			// closing the dialog, leaving the button listeners as the normal way out.
			dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
