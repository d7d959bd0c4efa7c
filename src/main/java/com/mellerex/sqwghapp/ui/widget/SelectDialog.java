/*
 * Builds a two-row choice dialog from dialog_select_layout. The rows show unit_content and
 * other_content, which default to fixed labels and can be replaced by setters. create() optionally
 * hides the first row and attaches click handlers that forward to the "clock" and "tomato"
 * listeners, passing the dialog. Nothing in create() dismisses the dialog or makes it
 * non-cancelable, so closing it is left to the listeners or to the platform's default cancel
 * behaviour.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;

/**
 * 自定义component dialog.
 */
public class SelectDialog extends Dialog {
	public SelectDialog(Context context) {
		super(context);
	}

	public SelectDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private View contentView;
		private DialogInterface.OnClickListener clockClickListener;
		/**
		 * Default labels for the first row (dialog_tv_unit) and the second row (dialog_tv_other).
		 * They are read only in create(), so the setters must be called before it.
		 */
		private String unit_content = "选择地址";
		private String other_content = "地图选择";
		private DialogInterface.OnClickListener tomatoClickListener;
		private boolean mFlag = false;
		private TextView tv_title;
		private LinearLayout ll_tomato;
		private LinearLayout ll_click;

		private int mType = 0;

		public Builder(Context context,int type) {
			this.context = context;
			mType = type;
		}

		public void setTitle(String title) {
			tv_title.setText(title);
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setClockListener(DialogInterface.OnClickListener listener) {
			this.clockClickListener = listener;
			return this;
		}

		/**
		 * When true, create() hides the dialog_unit row, so the clock listener cannot be reached.
		 * The flag is read only in create(), so setting it afterwards changes nothing.
		 */
		public Builder setClockGone(boolean flag) {
			this.mFlag = flag;
			return this;
		}

		public Builder setUnitText(String str) {
			this.unit_content = str;
			return this;
		}

		public Builder setOthetText(String str) {
			this.other_content = str;
			return this;
		}

		public Builder setTomatoListener(DialogInterface.OnClickListener listener) {
			this.tomatoClickListener = listener;
			return this;
		}

		public SelectDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final SelectDialog dialog = new SelectDialog(context, R.style.Dialog);
			View contentview = inflater.inflate(R.layout.dialog_select_layout, null);
			dialog.addContentView(contentview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			((TextView)contentview.findViewById(R.id.dialog_tv_unit)).setText(unit_content);
			((TextView)contentview.findViewById(R.id.dialog_tv_other)).setText(other_content);
			
			ll_click = (LinearLayout) contentview.findViewById(R.id.dialog_unit);
			if (mFlag) {
				ll_click.setVisibility(View.GONE);
			}

			// Both listener fields are read when the click happens, not when create() runs. A
			// listener set on the builder after create() still takes effect, and a row whose
			// listener is null does nothing when tapped. Both rows pass BUTTON_POSITIVE, so
			// callers must tell them apart by which listener they registered.
			contentview.findViewById(R.id.dialog_unit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clockClickListener != null) {
						clockClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});

			contentview.findViewById(R.id.dialog_other).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tomatoClickListener != null) {
						tomatoClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			return dialog;
		}
	}
}
