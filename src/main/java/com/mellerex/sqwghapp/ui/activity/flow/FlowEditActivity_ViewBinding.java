/*
 * Connects FlowEditActivity's annotated widget fields and its submit handler to views in the
 * inflated layout, and later undoes that connection. The constructor looks up every view by id,
 * casts it to the field's type and stores it into the activity, then gives the submit button a
 * listener that forwards clicks to the activity's onClick. unbind clears those fields and the
 * listener and may be called only once.
 */
package com.mellerex.sqwghapp.ui.activity.flow;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputSelectTime;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputSpinner;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputView;

public class FlowEditActivity_ViewBinding implements Unbinder {
  private FlowEditActivity target;

  /**
   * Kept only so unbind can remove the listener; the button is not stored in any activity field.
   */
  private View viewBtnSubmit;

  /**
   * Uses the window's decor view as the lookup root, so the layout must already be set, as
   * onCreate does by calling setContentView before ButterKnife.bind.
   */
  public FlowEditActivity_ViewBinding(FlowEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FlowEditActivity_ViewBinding(final FlowEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from the layout or the view has another
    // type; the description string names the field in that error.
    target.layoutUserName = Utils.findRequiredViewAsType(source, R.id.layoutUserName, "field 'layoutUserName'", CommonInputView.class);
    target.layoutCardType = Utils.findRequiredViewAsType(source, R.id.layoutCardType, "field 'layoutCardType'", CommonInputView.class);
    target.layoutCardNum = Utils.findRequiredViewAsType(source, R.id.layoutCardNum, "field 'layoutCardNum'", CommonInputView.class);
    target.layoutAge = Utils.findRequiredViewAsType(source, R.id.layoutAge, "field 'layoutAge'", CommonInputView.class);
    target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layoutPhone, "field 'layoutPhone'", CommonInputView.class);
    target.layoutSickness = Utils.findRequiredViewAsType(source, R.id.layoutSickness, "field 'layoutSickness'", CommonInputView.class);
    target.layoutContactCondition = Utils.findRequiredViewAsType(source, R.id.layoutContactCondition, "field 'layoutContactCondition'", CommonInputSpinner.class);
    target.layoutFirstContactTime = Utils.findRequiredViewAsType(source, R.id.layoutFirstContactTime, "field 'layoutFirstContactTime'", CommonInputSelectTime.class);
    target.layoutLastContactTime = Utils.findRequiredViewAsType(source, R.id.layoutLastContactTime, "field 'layoutLastContactTime'", CommonInputSelectTime.class);
    target.layoutContactWay = Utils.findRequiredViewAsType(source, R.id.layoutContactWay, "field 'layoutContactWay'", CommonInputSpinner.class);
    target.layoutSeperateBeginTime = Utils.findRequiredViewAsType(source, R.id.layoutSeperateBeginTime, "field 'layoutSeperateBeginTime'", CommonInputSelectTime.class);
    target.layoutHaveSymptom = Utils.findRequiredViewAsType(source, R.id.layoutHaveSymptom, "field 'layoutHaveSymptom'", CommonInputSpinner.class);
    target.layoutFirstSymptomTime = Utils.findRequiredViewAsType(source, R.id.layoutFirstSymptomTime, "field 'layoutFirstSymptomTime'", CommonInputSelectTime.class);
    target.layoutFirstSymptom = Utils.findRequiredViewAsType(source, R.id.layoutFirstSymptom, "field 'layoutFirstSymptom'", CommonInputView.class);
    target.layoutIsLastPositive = Utils.findRequiredViewAsType(source, R.id.layoutIsLastPositive, "field 'layoutIsLastPositive'", CommonInputSpinner.class);
    target.layoutCheckPositiveTime = Utils.findRequiredViewAsType(source, R.id.layoutCheckPositiveTime, "field 'layoutCheckPositiveTime'", CommonInputSelectTime.class);
    target.layoutFinalResult = Utils.findRequiredViewAsType(source, R.id.layoutFinalResult, "field 'layoutFinalResult'", CommonInputSpinner.class);
    target.layoutSeperateEndTime = Utils.findRequiredViewAsType(source, R.id.layoutSeperateEndTime, "field 'layoutSeperateEndTime'", CommonInputSelectTime.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onClick'");
    viewBtnSubmit = view;
    // The ButterKnife debouncing listener drops rapid repeat clicks before they reach onClick,
    // which limits double submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FlowEditActivity target = this.target;
    // A second call finds the target already cleared and throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later unbind call hits the check above.
    this.target = null;

    target.layoutUserName = null;
    target.layoutCardType = null;
    target.layoutCardNum = null;
    target.layoutAge = null;
    target.layoutPhone = null;
    target.layoutSickness = null;
    target.layoutContactCondition = null;
    target.layoutFirstContactTime = null;
    target.layoutLastContactTime = null;
    target.layoutContactWay = null;
    target.layoutSeperateBeginTime = null;
    target.layoutHaveSymptom = null;
    target.layoutFirstSymptomTime = null;
    target.layoutFirstSymptom = null;
    target.layoutIsLastPositive = null;
    target.layoutCheckPositiveTime = null;
    target.layoutFinalResult = null;
    target.layoutSeperateEndTime = null;

    // Removing the listener drops the button's reference to this binding and, through it, to the
    // activity.
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
  }
}
