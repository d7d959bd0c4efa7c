/*
 * Binds RedCodeImportActivity's views and clicks through ButterKnife. The constructor looks up
 * each annotated field by id in the source view, checks its type, and attaches debounced listeners
 * to the confirm and cancel buttons that both forward to target.onClick. unbind nulls those
 * fields, removes the listeners, and may be called only once.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputSelectTime;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputSpinner;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputView;
import com.mellerex.sqwghapp.ui.widget.buz.CommonTextView;

public class RedCodeImportActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks bindings that are already cleared.
   */
  private RedCodeImportActivity target;

  /**
   * Button views are kept so unbind can remove their listeners.
   */
  private View yqSureBtnView;
  private View yqUnsureBtnView;

  @UiThread
  public RedCodeImportActivity_ViewBinding(RedCodeImportActivity target) {
    // An activity binds against its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedCodeImportActivity_ViewBinding(final RedCodeImportActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    target.layoutCheckName = Utils.findRequiredViewAsType(source, R.id.layoutCheckName, "field 'layoutCheckName'", CommonTextView.class);
    target.layoutCheckCard = Utils.findRequiredViewAsType(source, R.id.layoutCheckCard, "field 'layoutCheckCard'", CommonTextView.class);
    target.layoutCheckState = Utils.findRequiredViewAsType(source, R.id.layoutCheckState, "field 'layoutCheckState'", CommonInputSpinner.class);
    target.layoutContactType = Utils.findRequiredViewAsType(source, R.id.layoutContactType, "field 'layoutContactType'", CommonInputSpinner.class);
    target.layoutSeperateBeginTime = Utils.findRequiredViewAsType(source, R.id.layoutSeperateBeginTime, "field 'layoutSeperateBeginTime'", CommonInputSelectTime.class);
    target.layoutSeperateEndTime = Utils.findRequiredViewAsType(source, R.id.layoutSeperateEndTime, "field 'layoutSeperateEndTime'", CommonInputSelectTime.class);
    target.layoutConfirmDepartment = Utils.findRequiredViewAsType(source, R.id.layoutConfirmDepartment, "field 'layoutConfirmDepartment'", CommonInputView.class);
    target.layoutConfirmTime = Utils.findRequiredViewAsType(source, R.id.layoutConfirmTime, "field 'layoutConfirmTime'", CommonInputSelectTime.class);
    target.layoutYqStateTime = Utils.findRequiredViewAsType(source, R.id.layoutYqStateTime, "field 'layoutYqStateTime'", CommonInputSelectTime.class);
    target.layoutNecheckResult = Utils.findRequiredViewAsType(source, R.id.layoutNecheckResult, "field 'layoutNecheckResult'", CommonInputSpinner.class);
    target.layoutNecheckHistoryTime = Utils.findRequiredViewAsType(source, R.id.layoutNecheckHistoryTime, "field 'layoutNecheckHistoryTime'", CommonInputSelectTime.class);
    target.layoutCheckDepartment = Utils.findRequiredViewAsType(source, R.id.layoutCheckDepartment, "field 'layoutCheckDepartment'", CommonInputView.class);
    target.layoutCheckPhone = Utils.findRequiredViewAsType(source, R.id.layoutCheckPhone, "field 'layoutCheckPhone'", CommonInputView.class);
    target.layoutRemak = Utils.findRequiredViewAsType(source, R.id.layoutRemak, "field 'layoutRemak'", CommonInputView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.yq_sure_btn, "method 'onClick'");
    yqSureBtnView = view;
    // DebouncingOnClickListener ignores further clicks until a posted runnable re-enables it, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yq_unsure_btn, "method 'onClick'");
    yqUnsureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    RedCodeImportActivity target = this.target;
    // A second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the check above catches any later call.
    this.target = null;

    target.layoutCheckName = null;
    target.layoutCheckCard = null;
    target.layoutCheckState = null;
    target.layoutContactType = null;
    target.layoutSeperateBeginTime = null;
    target.layoutSeperateEndTime = null;
    target.layoutConfirmDepartment = null;
    target.layoutConfirmTime = null;
    target.layoutYqStateTime = null;
    target.layoutNecheckResult = null;
    target.layoutNecheckHistoryTime = null;
    target.layoutCheckDepartment = null;
    target.layoutCheckPhone = null;
    target.layoutRemak = null;

    // Listeners are removed so the buttons no longer reference the binding or the activity.
    yqSureBtnView.setOnClickListener(null);
    yqSureBtnView = null;
    yqUnsureBtnView.setOnClickListener(null);
    yqUnsureBtnView = null;
  }
}
