/*
 * Connects the seven view fields of AddTransportEditActivity to views looked up by id, and later
 * clears them. Each lookup uses findRequiredViewAsType, which finds the id under the given root
 * and casts it to the field's widget type. The quoted field name identifies the field when a view
 * is missing. unbind must be called at most once after binding.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputSelectTime;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputView;
import com.mellerex.sqwghapp.ui.widget.buz.CommonTextView;

public class AddTransportEditActivity_ViewBinding implements Unbinder {
    private AddTransportEditActivity target;

    public AddTransportEditActivity_ViewBinding(AddTransportEditActivity target) {
        // The one-argument form searches the activity's whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    public AddTransportEditActivity_ViewBinding(AddTransportEditActivity target, View source) {
        this.target = target;

        // The class passed in fixes the type of each field, for example CommonTextView for both
        // hospital rows.
        target.layoutDispatchHospital = Utils.findRequiredViewAsType(source, R.id.layoutDispatchHospital, "field 'layoutDispatchHospital'", CommonTextView.class);
        target.layoutAcceptHospital = Utils.findRequiredViewAsType(source, R.id.layoutAcceptHospital, "field 'layoutAcceptHospital'", CommonTextView.class);
        target.layoutCallTime = Utils.findRequiredViewAsType(source, R.id.layoutCallTime, "field 'layoutCallTime'", CommonInputSelectTime.class);
        target.layoutDispatchOrg = Utils.findRequiredViewAsType(source, R.id.layoutDispatchOrg, "field 'layoutDispatchOrg'", CommonInputView.class);
        target.layoutDispatchPeo = Utils.findRequiredViewAsType(source, R.id.layoutDispatchPeo, "field 'layoutDispatchPeo'", CommonInputView.class);
        target.layoutDispatchPhone = Utils.findRequiredViewAsType(source, R.id.layoutDispatchPhone, "field 'layoutDispatchPhone'", CommonInputView.class);
        target.layoutRemark = Utils.findRequiredViewAsType(source, R.id.layoutRemark, "field 'layoutRemark'", CommonInputView.class);
    }

    @Override
    public void unbind() {
        AddTransportEditActivity target = this.target;
        // target is nulled before the fields are cleared, so a second unbind throws instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutDispatchHospital = null;
        target.layoutAcceptHospital = null;
        target.layoutCallTime = null;
        target.layoutDispatchOrg = null;
        target.layoutDispatchPeo = null;
        target.layoutDispatchPhone = null;
        target.layoutRemark = null;
    }
}
