/*
 * Fills CommonInputSelectTime's annotated view fields from its inflated layout and routes the
 * clicks of both icons to its onClick. unbind undoes all of this. ButterKnife.bind in the widget
 * creates the instance, and unbind is the only teardown, which may run once.
 */
package com.mellerex.sqwghapp.ui.widget.buz;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellerex.sqwghapp.R;

public class CommonInputSelectTime_ViewBinding implements Unbinder {
	private CommonInputSelectTime target;

	/**
	 * This field and the next each keep one clicked view, so unbind can still remove its listener
	 * after the target's fields have been nulled.
	 */
	private View view2131299066;

	private View view2131299084;

	public CommonInputSelectTime_ViewBinding(CommonInputSelectTime target) {
		// The widget is its own view root, so it serves both as the target and as the source
		// searched for ids.
		this(target, target);
	}

	public CommonInputSelectTime_ViewBinding(final CommonInputSelectTime target, View source) {
		this.target = target;

		View view;
		// Each lookup throws if the id is missing from the layout or the view has a different
		// type, so a layout mismatch fails at bind time.
		target.itemSign = Utils.findRequiredViewAsType(source, R.id.item_sign, "field 'itemSign'", TextView.class);
		target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
		target.itemContent = Utils.findRequiredViewAsType(source, R.id.item_content, "field 'itemContent'", EditText.class);
		view = Utils.findRequiredView(source, R.id.item_delete, "field 'imgDelete' and method 'onClick'");
		target.imgDelete = Utils.castView(view, R.id.item_delete, "field 'imgDelete'", ImageView.class);
		view2131299066 = view;
		// DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on the icon
		// runs onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.item_select, "field 'imgSelect' and method 'onClick'");
		target.imgSelect = Utils.castView(view, R.id.item_select, "field 'imgSelect'", ImageView.class);
		view2131299084 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
	}

	@Override
	public void unbind() {
		CommonInputSelectTime target = this.target;
		// A second unbind throws instead of passing silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.itemSign = null;
		target.itemName = null;
		target.itemContent = null;
		target.imgDelete = null;
		target.imgSelect = null;

		// The listeners are removed so the views no longer call back into the widget after
		// unbinding.
		view2131299066.setOnClickListener(null);
		view2131299066 = null;
		view2131299084.setOnClickListener(null);
		view2131299084 = null;
	}
}
