/*
 * Fills CommonInputView's five annotated view fields from its layout at bind time and nulls them
 * on unbind. It attaches no listeners, because the widget sets its own.
 */
package com.mellerex.sqwghapp.ui.widget.buz;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellerex.sqwghapp.R;

public class CommonInputView_ViewBinding implements Unbinder {
	private CommonInputView target;

	public CommonInputView_ViewBinding(CommonInputView target) {
		this(target, target);
	}

	public CommonInputView_ViewBinding(CommonInputView target, View source) {
		this.target = target;

		target.itemSign = Utils.findRequiredViewAsType(source, R.id.item_sign, "field 'itemSign'", TextView.class);
		target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
		// The content container is looked up as a plain View, so any view type with that id is
		// accepted.
		target.layoutContent = Utils.findRequiredView(source, R.id.item_edittext_linearlayout_content, "field 'layoutContent'");
		target.itemContent = Utils.findRequiredViewAsType(source, R.id.item_content, "field 'itemContent'", EditText.class);
		// Like the other lookups, this throws if the button id is absent, so the layout must
		// contain the button even when XML hides it.
		target.itembtn = Utils.findRequiredViewAsType(source, R.id.item_btn, "field 'itembtn'", Button.class);
	}

	@Override
	public void unbind() {
		CommonInputView target = this.target;
		// Guards against a second unbind, which throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.itemSign = null;
		target.itemName = null;
		target.layoutContent = null;
		target.itemContent = null;
		target.itembtn = null;
	}
}
