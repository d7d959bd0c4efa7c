/*
 * Connects FlowInfoActivity's two LinearLayout fields and both edit buttons to views found under a
 * source view, sending each button's click to the activity's onClick. It keeps the button views so
 * unbind can remove their listeners and clear the activity's fields.
 */
package com.mellerex.sqwghapp.ui.activity.flow;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellerex.sqwghapp.R;

public class FlowInfoActivity_ViewBinding implements Unbinder {
  private FlowInfoActivity target;

  private View view;
  private View view2;

  public FlowInfoActivity_ViewBinding(FlowInfoActivity target) {
    // Uses the window's decor view as the root for every lookup, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public FlowInfoActivity_ViewBinding(final FlowInfoActivity target, View source) {
    this.target = target;

    View view;
    target.layoutUserInfo = Utils.findRequiredViewAsType(source, R.id.layout_userinfo, "field 'layoutUserInfo'", LinearLayout.class);
    target.layoutFlowInfo = Utils.findRequiredViewAsType(source, R.id.layout_flow_info, "field 'layoutFlowInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_user_edit, "method 'onClick'");
    this.view = view;
    // ButterKnife's DebouncingOnClickListener drops a click that closely follows another, so a
    // fast double tap does not open two edit screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_flow_edit, "method 'onClick'");
    this.view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FlowInfoActivity target = this.target;
    // A second call throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutUserInfo = null;
    target.layoutFlowInfo = null;

    view.setOnClickListener(null);
    view = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
