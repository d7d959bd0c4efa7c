/*
 * Builds a non-cancelable dialog with a title, a message, a spinner of SelectionItem choices and
 * sure and cancel buttons. Builder setters collect values, and create() inflates the layout, fills
 * the views and wires the listeners. Each spinner selection stores the chosen item's code in the
 * Builder and shows or hides a warning line, based on that code and liveRelationNum. Callers read
 * the choice from the same Builder with getSpinnerContent(), usually inside the sure-button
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

/**
 * Has no state of its own; all content and behaviour are set up by Builder.create().
 */
public class SbssChooseLiveRelationDialog extends Dialog {

	public SbssChooseLiveRelationDialog(Context context) {
		super(context);
	}

	public SbssChooseLiveRelationDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		private String title;
		private View contentView;
		private String info;
		private OnClickListener sure_btn_clickListener;
		private OnClickListener cancel_btn_clickListener;
		private String messageInfo;
		/**
		 * Holds the code of the last selected spinner item; stays empty until the spinner reports
		 * a selection.
		 */
		private String spinnerContent ="";
		private List<SelectionItem> paramList;
		/**
		 * Count passed in by the caller; the selection listener treats 0 and values above 0
		 * differently when choosing a warning.
		 */
		private int liveRelationNum = 0;
		
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the title from a string resource
		 */
		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}
		
		/**
		 * Set the title
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		/**
		 * Set the message
		 */
		public Builder setMessageInfo(String messageInfo) {
			this.messageInfo = messageInfo;
			return this;
		}
		
		/**
		 * Set the sure button text
		 */
		public Builder setSureBtnInfo(String info) {
			this.info = info;
			return this;
		}
		
		/**
		 * Set the spinner items
		 */
		public Builder setParamList(List<SelectionItem> paramList) {
			this.paramList = paramList;
			return this;
		}
		
		/**
		 * Set the liveRelationNum value
		 */
		public Builder setLiveRelationNum(int liveRelationNum) {
			this.liveRelationNum = liveRelationNum;
			return this;
		}
		
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the sure button listener
		 */
		public Builder setSure_btn(
				OnClickListener sureBtnClickListener) {
			this.sure_btn_clickListener = sureBtnClickListener;
			return this;
		}

		/**
		 * Set the cancel button listener
		 */
		public Builder setCancel_btn(
				OnClickListener cancelBtnClickListener) {
			this.cancel_btn_clickListener = cancelBtnClickListener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public SbssChooseLiveRelationDialog create() {
			// Call only after the setters, because the title, texts, list and listeners are read
			// here and not read again later.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final SbssChooseLiveRelationDialog dialog = new SbssChooseLiveRelationDialog(context, R.style.CheckDialog);
			View layout = inflater.inflate(R.layout.com_sbss_choose_status_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) layout.findViewById(R.id.title)).setText(title);
			// set the message
			((TextView) layout.findViewById(R.id.sbss_inspect_message_info)).setText(messageInfo);
			//set sure button
			final Spinner spinner = ((Spinner) layout.findViewById(R.id.item_spinner));
			((Button) layout.findViewById(R.id.sbss_choose_sure_btn))
					.setText(info);
			final TextView message_ex_info = ((TextView) layout.findViewById(R.id.sbss_inspect_message_ex_info));
			
			//setting spinnnerList
			if(paramList!=null){
				// Without a list the spinner is left without an adapter, so no items are shown.
				UIHelper.setSpinnerAdaterWithDefGravatyRight(spinner, paramList, context, true);
				
			}
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					try{
						// Reads paramList on every selection, so the list passed to setParamList
						// must match the adapter's positions; a null list throws here, the catch
						// below prints it, and spinnerContent keeps its previous value.
						spinnerContent = paramList.get(position).getCode();
						if(StringUtils.isEmpty(spinnerContent)){//未选择
							message_ex_info.setVisibility(View.GONE);
							message_ex_info.setText("");
						}else if(liveRelationNum>0&&spinnerContent.equals("0")){//本人（已存在本人情况）
							message_ex_info.setVisibility(View.VISIBLE);
							message_ex_info.setText("此房屋已经存在“本人”状态的人口，再次添加“本人”状态人口可能存在歧义，是否确定继续？");
						}else if(liveRelationNum==0&&!spinnerContent.equals("0")&&!spinnerContent.equals("5")){//缺少本人状态人口选择其他状态人口
							message_ex_info.setVisibility(View.VISIBLE);
							message_ex_info.setText("此房屋缺少“本人”状态的人口，继续添加其他状态人口可能存在歧义，是否确定继续？");
						}else{
							message_ex_info.setVisibility(View.GONE);
							message_ex_info.setText("");
						}
						
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			// Each button listener is attached only when one was set; the click passes this dialog
			// and BUTTON_NEUTRAL to the caller's listener, which must dismiss the dialog itself.
			if (sure_btn_clickListener != null) {
				((Button) layout.findViewById(R.id.sbss_choose_sure_btn))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								sure_btn_clickListener.onClick(dialog,
										DialogInterface.BUTTON_NEUTRAL);
							}
						});
			}
			// set the cancel button
			if (cancel_btn_clickListener != null) {
				((Button) layout.findViewById(R.id.sbss_choose_cancel_btn))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								cancel_btn_clickListener.onClick(dialog,
										DialogInterface.BUTTON_NEUTRAL);
							}
						});
			}

			dialog.setContentView(layout);
			// Back press and outside touches do not close the dialog, so the buttons are the only
			// way out.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
		/**
		 * Returns the code stored by the spinner listener, or "" if no selection has been reported
		 * yet.
		 */
		public String getSpinnerContent(){
			return spinnerContent;
		}
	}

}
