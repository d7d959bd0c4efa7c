package com.mellerex.sqwghapp.ui.activity.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellerex.sqwghapp.R;

/**
 * ButterKnife binding for LoginInMVPActivity: routes the password-eye and login clicks to onClick.
 */
public class LoginInMVPActivity_ViewBinding implements Unbinder {
  private LoginInMVPActivity target;

  private View view;
  private View view2;

  public LoginInMVPActivity_ViewBinding(LoginInMVPActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginInMVPActivity_ViewBinding(final LoginInMVPActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_pwd_eye, "method 'onClick'");
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "method 'onClick'");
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view.setOnClickListener(null);
    view = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
