/*
 * Wires the activity's six input widgets and its confirm button from the inflated layout. The
 * one-argument constructor uses the window's decor view as the root. Each required lookup fails
 * with the given field or method text when the id is missing or the view has another type. Clicks
 * on btnConfirm go through a debouncing listener to the activity's onClick. unbind nulls the
 * fields and the listener and can run only once; a second call throws IllegalStateException.
 */
package com.mellerex.sqwghapp.ui.activity.flow;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputSpinner;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputView;

public class FlowLastContactUserEditActivity_ViewBinding implements Unbinder {
  private FlowLastContactUserEditActivity target;

  private View btnConfirmView;

  public FlowLastContactUserEditActivity_ViewBinding(FlowLastContactUserEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FlowLastContactUserEditActivity_ViewBinding(final FlowLastContactUserEditActivity target,
      View source) {
    this.target = target;

    View view;
    target.layoutUserName = Utils.findRequiredViewAsType(source, R.id.layoutUserName, "field 'layoutUserName'", CommonInputView.class);
    target.layoutCardNum = Utils.findRequiredViewAsType(source, R.id.layoutCardNum, "field 'layoutCardNum'", CommonInputView.class);
    target.layoutSex = Utils.findRequiredViewAsType(source, R.id.layoutSex, "field 'layoutSex'", CommonInputView.class);
    target.layoutCaseId = Utils.findRequiredViewAsType(source, R.id.layoutCaseId, "field 'layoutCaseId'", CommonInputView.class);
    target.layoutCase = Utils.findRequiredViewAsType(source, R.id.layoutCase, "field 'layoutCase'", CommonInputSpinner.class);
    target.layoutSource = Utils.findRequiredViewAsType(source, R.id.layoutSource, "field 'layoutSource'", CommonInputSpinner.class);
    view = Utils.findRequiredView(source, R.id.btnConfirm, "method 'onClick'");
    btnConfirmView = view;
    // The listener is debounced, so a rapid second tap is dropped instead of starting a second
    // save through checkData.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FlowLastContactUserEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind hits the check above.
    this.target = null;

    target.layoutUserName = null;
    target.layoutCardNum = null;
    target.layoutSex = null;
    target.layoutCaseId = null;
    target.layoutCase = null;
    target.layoutSource = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
