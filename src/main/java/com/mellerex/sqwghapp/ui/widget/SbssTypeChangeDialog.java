/*
 * Builds a modal dialog that offers up to six optional buttons beneath a heading and a title. The
 * caller sets any mix of text/listener pairs on the nested Builder, then calls create(), which
 * inflates com_sbss_change_dialog, fills the two text views, and for each of the six buttons
 * either shows it with its text or hides it. Each click is forwarded to the matching
 * DialogInterface.OnClickListener together with the dialog itself. The returned dialog cannot be
 * cancelled, so one of the button listeners has to close it.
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

/**
 * 自定义component dialog.
 */
public class SbssTypeChangeDialog extends Dialog {
	public SbssTypeChangeDialog(Context context) {
		super(context);
	}

	public SbssTypeChangeDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The fields only hold values until create() reads them, so setters may be called in any
	 * order. Each create() call builds a new dialog from whatever values are set at that moment.
	 */
	public static class Builder {
		private Context context;
		private String title;
		/**
		 * Heading placed into the view with id title; it keeps this default unless setTips
		 * replaces it.
		 */
		private String tips = "注意";
		private View contentView;
		/**
		 * Each button has a text field and a listener field. In create() the text decides whether
		 * the button is shown, and the listener decides whether its clicks are handled.
		 */
		private DialogInterface.OnClickListener realate_btn_1_clickListener;
		private DialogInterface.OnClickListener realate_btn_2_clickListener;
		private DialogInterface.OnClickListener per_btn_clickListener;
		private DialogInterface.OnClickListener list_btn_clickListener;
		private String realate_btn_1_text;
		private String realate_btn_2_text;
		private String per_btn_text;
		private String list_btn_text;
		
		private String four_text;
		private DialogInterface.OnClickListener four_clickListener;
		private String five_text;
		private DialogInterface.OnClickListener five_clickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The resource id is resolved at once with the builder's context. Both setTitle overloads
		 * write the same field, so the last call wins.
		 */
		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}
		
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTips(String tips) {
			this.tips = tips;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setRealate_btn_1_text(String realate_btn_1_text, DialogInterface.OnClickListener listener) {
			this.realate_btn_1_text = realate_btn_1_text;
			this.realate_btn_1_clickListener = listener;
			return this;
		}

		public Builder setRealate_btn_2_text(String realate_btn_2_text, DialogInterface.OnClickListener listener) {
			this.realate_btn_2_text = realate_btn_2_text;
			this.realate_btn_2_clickListener = listener;
			return this;
		}

		public Builder setPer_btn_text(String per_btn_text, DialogInterface.OnClickListener listener) {
			this.per_btn_text = per_btn_text;
			this.per_btn_clickListener = listener;
			return this;
		}

		public Builder setList_btn_text(String list_btn_text, DialogInterface.OnClickListener listener) {
			this.list_btn_text = list_btn_text;
			this.list_btn_clickListener = listener;
			return this;
		}
		
		/**
		 * The "four" and "five" pairs drive the sbss_inspect_select_four and
		 * sbss_inspect_select_five buttons and follow the same show/hide rules as the other four
		 * buttons.
		 */
		public Builder setFourTips(String text, DialogInterface.OnClickListener listener) {
			this.four_text = text;
			this.four_clickListener = listener;
			return this;
		}
		
		public Builder setFiveTips(String text, DialogInterface.OnClickListener listener) {
			this.five_text = text;
			this.five_clickListener = listener;
			return this;
		}

		/**
		 * Every button goes through the same two-step check. With null text the button is hidden.
		 * With text but a null listener the button is shown, but this code attaches no click
		 * handler to it.
		 */
		public SbssTypeChangeDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// R.style.CheckDialog is the theme for the dialog window.
			final SbssTypeChangeDialog dialog = new SbssTypeChangeDialog(context, R.style.CheckDialog);
			View contentview = inflater.inflate(R.layout.com_sbss_change_dialog, null);
			dialog.addContentView(contentview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) contentview.findViewById(R.id.title)).setText(tips);

			((TextView) contentview.findViewById(R.id.sbss_inspect_select_step_dialog_title)).setText(title);
			// GONE rather than INVISIBLE, so an unused button takes no space in the layout.
			if (realate_btn_1_text != null) {
				((Button) contentview.findViewById(R.id.sbss_inspect_select_step_dialog_realate_btn_1)).setText(realate_btn_1_text);
				// The listener is wired only if it is non-null when create() runs. The anonymous
				// class reads the builder field when the click happens, so a listener that was
				// present at create() but replaced later on the builder is picked up.
				if (realate_btn_1_clickListener != null) {
					((Button) contentview.findViewById(R.id.sbss_inspect_select_step_dialog_realate_btn_1)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// All six buttons report DialogInterface.BUTTON_NEUTRAL, so one
							// listener shared by several buttons cannot tell them apart by the
							// which argument. Nothing here dismisses the dialog; the listener has
							// to call dismiss on the dialog it receives.
							realate_btn_1_clickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					});
				}
			} else {
				contentview.findViewById(R.id.sbss_inspect_select_step_dialog_realate_btn_1).setVisibility(View.GONE);
			}
			if (realate_btn_2_text != null) {
				((Button) contentview.findViewById(R.id.sbss_inspect_select_step_dialog_realate_btn_2)).setText(realate_btn_2_text);
				if (realate_btn_2_clickListener != null) {
					((Button) contentview.findViewById(R.id.sbss_inspect_select_step_dialog_realate_btn_2)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							realate_btn_2_clickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					});
				}
			} else {
				contentview.findViewById(R.id.sbss_inspect_select_step_dialog_realate_btn_2).setVisibility(View.GONE);
			}

			if (per_btn_text != null) {
				((Button) contentview.findViewById(R.id.sbss_inspect_select_step_dialog_per_btn)).setText(per_btn_text);
				if (per_btn_clickListener != null) {
					((Button) contentview.findViewById(R.id.sbss_inspect_select_step_dialog_per_btn)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							per_btn_clickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					});
				}
			} else {
				contentview.findViewById(R.id.sbss_inspect_select_step_dialog_per_btn).setVisibility(View.GONE);
			}

			if (list_btn_text != null) {
				((Button) contentview.findViewById(R.id.sbss_inspect_select_step_dialog_list_btn)).setText(list_btn_text);
				if (list_btn_clickListener != null) {
					((Button) contentview.findViewById(R.id.sbss_inspect_select_step_dialog_list_btn)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							list_btn_clickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					});
				}
			} else {
				contentview.findViewById(R.id.sbss_inspect_select_step_dialog_list_btn).setVisibility(View.GONE);
			}
			
			if (four_text != null) {
				((Button) contentview.findViewById(R.id.sbss_inspect_select_four)).setText(four_text);
				if (four_clickListener != null) {
					((Button) contentview.findViewById(R.id.sbss_inspect_select_four)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							four_clickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					});
				}
			} else {
				contentview.findViewById(R.id.sbss_inspect_select_four).setVisibility(View.GONE);
			}


			if (five_text != null) {
				((Button) contentview.findViewById(R.id.sbss_inspect_select_five)).setText(five_text);
				if (five_clickListener != null) {
					((Button) contentview.findViewById(R.id.sbss_inspect_select_five)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							five_clickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					});
				}
			} else {
				contentview.findViewById(R.id.sbss_inspect_select_five).setVisibility(View.GONE);
			}

			dialog.setContentView(contentview);

			// Neither the back key nor a touch outside closes the dialog, so a button listener
			// that dismisses it is the only way out.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

	}
}
