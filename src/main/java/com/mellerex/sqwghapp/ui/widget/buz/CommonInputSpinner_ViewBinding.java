/*
 * Binds CommonInputSpinner's three annotated views by id when the widget calls ButterKnife.bind,
 * and nulls them on unbind; no click handlers are involved.
 */
package com.mellerex.sqwghapp.ui.widget.buz;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellerex.sqwghapp.R;

public class CommonInputSpinner_ViewBinding implements Unbinder {
	private CommonInputSpinner target;

	public CommonInputSpinner_ViewBinding(CommonInputSpinner target) {
		this(target, target);
	}

	public CommonInputSpinner_ViewBinding(CommonInputSpinner target, View source) {
		this.target = target;

		// Each lookup throws at bind time if its id is missing from the layout or names a view of
		// the wrong type.
		target.itemSign = Utils.findRequiredViewAsType(source, R.id.item_sign, "field 'itemSign'", TextView.class);
		target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
		target.itemSpinner = Utils.findRequiredViewAsType(source, R.id.item_spinner, "field 'itemSpinner'", Spinner.class);
	}

	@Override
	public void unbind() {
		CommonInputSpinner target = this.target;
		// Only one unbind is allowed; the target reference is dropped before the fields are
		// cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.itemSign = null;
		target.itemName = null;
		target.itemSpinner = null;
	}
}
