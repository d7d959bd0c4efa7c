/*
 * Connects a YqImpPopList0312Fragment to its inflated layout through ButterKnife. The constructor
 * looks up five views by id, stores them in the fragment's fields and sends clicks on three text
 * views to the fragment's onClick. The three clickable views are also kept here so that unbind can
 * detach their listeners and clear every field it set. unbind works only once.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellerex.sqwghapp.R;

public class YqImpPopList0312Fragment_ViewBinding implements Unbinder {
  private YqImpPopList0312Fragment target;

  /**
   * Kept only so unbind can remove the click listener; the same holds for the two other view
   * fields below.
   */
  private View view7f0912af;

  private View view7f09128b;

  private View view7f091246;

  public YqImpPopList0312Fragment_ViewBinding(final YqImpPopList0312Fragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the text names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.tv_red_code_count, "field 'mTvRedCodeCount' and method 'onClick'");
    target.mTvRedCodeCount = Utils.castView(view, R.id.tv_red_code_count, "field 'mTvRedCodeCount'", TextView.class);
    view7f0912af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_no_red_code_count, "field 'mTvNoRedCodeCount' and method 'onClick'");
    target.mTvNoRedCodeCount = Utils.castView(view, R.id.tv_no_red_code_count, "field 'mTvNoRedCodeCount'", TextView.class);
    view7f09128b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound without a listener, so it needs no field of its own for unbind.
    target.mLlNumRedOrNot = Utils.findRequiredViewAsType(source, R.id.ll_num_red_and_not, "field 'mLlNumRedOrNot'", LinearLayout.class);
    target.layoutTemperatureRegister = Utils.findRequiredView(source, R.id.layoutTemperatureRegister, "field 'layoutTemperatureRegister'");
    view = Utils.findRequiredView(source, R.id.tvReigisterCount, "field 'tvReigisterCount' and method 'onClick'");
    target.tvReigisterCount = Utils.castView(view, R.id.tvReigisterCount, "field 'tvReigisterCount'", TextView.class);
    view7f091246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    YqImpPopList0312Fragment target = this.target;
    // A second unbind fails here instead of working on the cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRedCodeCount = null;
    target.mTvNoRedCodeCount = null;
    target.mLlNumRedOrNot = null;
    target.layoutTemperatureRegister = null;
    target.tvReigisterCount = null;

    // Listeners are removed so these views no longer reach the fragment through the anonymous
    // listeners, which capture target.
    view7f0912af.setOnClickListener(null);
    view7f0912af = null;
    view7f09128b.setOnClickListener(null);
    view7f09128b = null;
    view7f091246.setOnClickListener(null);
    view7f091246 = null;
  }
}
