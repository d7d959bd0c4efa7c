/*
 * Binds CommonTextView's five annotated views by id at bind time and nulls them on unbind, without
 * adding any listeners.
 */
package com.mellerex.sqwghapp.ui.widget.buz;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellerex.sqwghapp.R;

public class CommonTextView_ViewBinding implements Unbinder {
	private CommonTextView target;

	public CommonTextView_ViewBinding(CommonTextView target) {
		this(target, target);
	}

	public CommonTextView_ViewBinding(CommonTextView target, View source) {
		this.target = target;

		target.itemSign = Utils.findRequiredViewAsType(source, R.id.item_sign, "field 'itemSign'", TextView.class);
		target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
		// The container is bound as a plain View, since the widget only sets a click listener on
		// it.
		target.layoutContent = Utils.findRequiredView(source, R.id.item_linearlayout_content, "field 'layoutContent'");
		target.itemContent = Utils.findRequiredViewAsType(source, R.id.item_content, "field 'itemContent'", TextView.class);
		// This lookup is required even when XML hides the arrow, so the layout must always include
		// it.
		target.imgSelect = Utils.findRequiredViewAsType(source, R.id.item_select, "field 'imgSelect'", ImageView.class);
	}

	@Override
	public void unbind() {
		CommonTextView target = this.target;
		// A second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Only the fields are cleared; the views themselves stay in the widget's hierarchy.
		target.itemSign = null;
		target.itemName = null;
		target.layoutContent = null;
		target.itemContent = null;
		target.imgSelect = null;
	}
}
