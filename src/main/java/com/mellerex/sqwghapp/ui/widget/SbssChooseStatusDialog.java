/*
 * Builds a status-choice dialog that the back key and outside touches cannot close, with a title,
 * a message line, a spinner, and sure and cancel buttons. Callers set text, a SelectionItem list
 * and listeners on the Builder, then call create, which inflates the layout, fills it and wires
 * the buttons. When the user picks a spinner item, the item's code is written into the Builder's
 * spinnerContent. Callers read it back through getSpinnerContent, for example inside the sure
 * listener.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class SbssChooseStatusDialog extends Dialog {

	public SbssChooseStatusDialog(Context context) {
		super(context);
	}

	public SbssChooseStatusDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String messageInfo;
		private String info;
		private List<SelectionItem> paramList;
		
		private View contentView;
		/**
		 * Starts empty, so getSpinnerContent returns an empty string until the spinner reports a
		 * selection. It holds the selected SelectionItem's code.
		 */
		private String spinnerContent="";
		private OnClickListener sure_btn_clickListener;
		private OnClickListener cancel_btn_clickListener;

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
		
		public Builder setMessageInfo(String messageInfo) {
			this.messageInfo = messageInfo;
			return this;
		}
		
		public Builder setSureBtnInfo(String info) {
			this.info = info;
			return this;
		}
		
		public Builder setParamList(List<SelectionItem> paramList) {
			this.paramList = paramList;
			return this;
		}
		
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Resolves the resource id at once through context, so whichever setTitle call runs last
		 * decides the title.
		 */
		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		/**
		 * Set the sure button listener
		 */
		public Builder setSure_btn(
				OnClickListener lis) {
			this.sure_btn_clickListener = lis;
			return this;
		}

		/**
		 * Set the cancel button listener
		 */
		public Builder setCancel_btn(
				OnClickListener lis) {
			this.cancel_btn_clickListener = lis;
			return this;
		}
		
		/**
		 * Returns the last code stored by the spinner listener set up in create. The dialog class
		 * has no accessor for it, so the caller must keep this Builder to read the choice.
		 */
		public String getSpinnerContent(){
			return spinnerContent;
		}

		public SbssChooseStatusDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final SbssChooseStatusDialog dialog = new SbssChooseStatusDialog(
					context, R.style.CheckDialog);
			View layout = inflater.inflate(R.layout.com_sbss_choose_status_dialog,
					null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.sbss_inspect_message_info)).setText(messageInfo);
			Spinner setingSpinner = (Spinner) layout
					.findViewById(R.id.item_spinner);
			
			Button sureBtn = ((Button) layout.findViewById(R.id.sbss_choose_sure_btn));
			// Only a non-empty info replaces the label; otherwise the text from the layout stays.
			if(!StringUtils.isEmpty(info)){
				sureBtn.setText(info);
			}
			
			// With a null list, create passes nothing to the spinner helper.
			if(paramList != null){
				UIHelper.setSpinnerAdaterWithDefGravatyRight(setingSpinner, paramList, context,true);
			}
			
			setingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
					try {
						// The spinner position is used directly as an index into paramList, so the
						// spinner items must be in the same order as the list. A null list or an
						// out-of-range index throws here; the exception is only printed, and
						// spinnerContent keeps its previous value.
						spinnerContent = paramList.get(position).getCode();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
			// set the sure btn
			if (sure_btn_clickListener != null) {
				((Button) layout.findViewById(R.id.sbss_choose_sure_btn))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Both buttons report BUTTON_NEUTRAL, so a listener shared by both
								// cannot tell them apart by the which argument.
								sure_btn_clickListener.onClick(
										dialog, DialogInterface.BUTTON_NEUTRAL);
							}
						});
			} 
			
			// set the cancel btn
			if (cancel_btn_clickListener != null) {
				((Button) layout.findViewById(R.id.sbss_choose_cancel_btn))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								cancel_btn_clickListener.onClick(
										dialog, DialogInterface.BUTTON_NEUTRAL);
							}
						});
			} 
			dialog.setContentView(layout);
			// Neither the back key nor an outside touch closes the dialog, so a listener must
			// dismiss it through the DialogInterface it receives. A button left without a listener
			// does nothing when pressed.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			
			return dialog;
		}
	}
}
