/*
 * Runs the login screen as the view half of a presenter pair. onCreate checks the signature, loads
 * settings, restores the saved user, role and remember flag from the default shared preferences,
 * and wires the widgets. The login button checks input, the security agreement and a per-user
 * lockout, then passes the user name to LoginPresenter, which calls back through the LoginView
 * methods here such as getPassword, passwordError, shouModifyDialog and onLoginSuccess. Lockout
 * state is stored under the user name plus "errorCount" and "errorTime" and is shared by online,
 * offline and auto login. A background task loads organisation and role choices into a two-spinner
 * dialog.
 */
package com.mellerex.sqwghapp.ui.activity.login;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.LoginBLL;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.common.UpdateManager;
import com.mellerex.sqwghapp.dao.VersionDao;
import com.mellerex.sqwghapp.db.DatabaseHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysOrgRole;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.Presenter.LoginPresenter;
import com.mellerex.sqwghapp.ui.activity.gesture.GestureVerifyActivity;
import com.mellerex.sqwghapp.ui.activity.mainActivity.NewMainActivity;
import com.mellerex.sqwghapp.ui.activity.moreInfo.ModifyPasswordActivity;
import com.mellerex.sqwghapp.ui.view.LoginView;
import com.mellerex.sqwghapp.ui.view.SmsConfirmFragDialog;
import com.mellerex.sqwghapp.ui.widget.SafeKeyboard;
import com.mellerex.sqwghapp.utils.ChannetUtil;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.CryptUtil;
import com.mellerex.sqwghapp.utils.DataCleanManager;
import com.mellerex.sqwghapp.utils.EncryptUrlUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Implements LoginView so that LoginPresenter can read the typed credentials, drive the shared
 * progress dialog and report results back to this screen.
 */
public class LoginInMVPActivity extends BaseLoginActivity implements View.OnClickListener, LoginView {

    /**
     * Intent extra key; when its value equals PARAM_ISRETURNED, autoLogin does nothing and
     * getPassword never reuses the stored encrypted password.
     */
    public static final String PARAM_RETURNED = "return";
    public static final String PARAM_ISRETURNED = "-1";
    /**
     * Remaining login attempts for the current user, loaded from preferences with a default of
     * MAX_ERROR_COUNT; a value of zero or less means the account is locked. It starts at 0, so
     * until passwordError runs, the lockout check depends only on a stored errorTime.
     */
    private int mCount = 0;
    private EditText mLoginUser;
    private EditText mLoginPassword;
    private TextView mVersionCode = null;
    private ImageView mNetSettingImg = null;
    private ProgressDialog mDialog = null;
    private TextView mLogingManager = null;
    private TextView mAppName = null;
    /**
     * Role id picked in the organisation dialog, or restored from "user.roseId" at startup; it is
     * reset to null whenever a new organisation is picked.
     */
    private String mOrgRoseid = null;
    private Context mContext;
    /**
     * Mirrors the remember checkbox; onCreate overwrites the initial true with "login.autoLogin"
     * (default false) before the box is shown.
     */
    private boolean mJudgeRemember = true;
    private CheckBox mCheckBoxRemember;
    private String mIsReturn;
    private TextView mTvTip;
    private android.content.SharedPreferences mPreferences;
    private View mLoginScrollView;
    private boolean needVerifly = false;
    /**
     * Organisation id restored from "user.orgId" (empty string if none) and replaced as soon as an
     * organisation is picked in the spinner, even before OK is pressed.
     */
    private String mOrgId = null;
    private ImageView mIvPwdEye;
    private SDKReceiver mReceiver;
    /**
     * Tracks whether the password is shown in plain text; flipped on each tap of the eye icon.
     */
    private Boolean showPassword = false;
    private LoginPresenter mLoginPresenter;
    private Button mOfflineLoginButton;
    private SafeKeyboard safeKeyboardPassword;

    /**
     * Number of wrong passwords allowed before a ten-minute lockout: the stored count goes 5, 4,
     * 3, 2, 1, 0.
     */
    private static final int MAX_ERROR_COUNT = 5;
    private static final String LOGIN_PASSWORD_ERROR_COUNT = "LOGIN_PASSWORD_ERROR_COUNT";
    private static final String PASSWORD_ERROR_TIME = "PASSWORD_ERROR_TIME";
    private View backView = null;  //背景图片
    private CheckBox mSecurityCb = null;
    private TextView mSecurityTxt = null;

    /**
     * Order matters here: the return flag, preferences and presenter are set up before anything
     * reads them, and the stored user data is restored into the widgets before the remember
     * checkbox is given its saved state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // ButterKnife routes clicks on the ids listed in @OnClick into onClick; the other
        // clickable views are given this activity as listener by hand below.
        ButterKnife.bind(this);
        mContext = this;
        //校验签名信息
        if (!CheckUtils.checkSignature(this)) {
            ToastUtils.showToast(mContext, "签名不正确,无法使用该APP！");
            finish();
        }

        // Read once here; autoLogin and getPassword compare it against PARAM_ISRETURNED.
        mIsReturn = getIntent().getStringExtra(PARAM_RETURNED);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mLoginPresenter = new LoginPresenter(this, this);
        // SQLCipher needs its native libraries loaded before any encrypted database is opened, so
        // this runs before initDataBase starts its worker thread.
        SQLiteDatabase.loadLibs(this.getApplicationContext());   //sqlscipher 加密初始化
        getActionBar().hide();
        AppConfig.getSetting();    // 将 seting中的数据 写入到内存中
        //加密接口地址
        EncryptUrlUtil.enCrypUrl();

        //获取去上次是否记住密码
        mJudgeRemember = mPreferences.getBoolean("login.autoLogin", false);
        // The tip view stays hidden until verifyPasswordErrorCount finds the account locked.
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mLoginUser = (EditText) findViewById(R.id.login_user);
        mLoginPassword = (EditText) findViewById(R.id.login_password);
        mNetSettingImg = (ImageView) this.findViewById(R.id.login_net_setting);
        mAppName = (TextView) findViewById(R.id.login_title);
        mNetSettingImg.setImageResource(R.drawable.com_actionbar_item_delete);
        mAppName.setText(R.string.login_app_name);
        mNetSettingImg.setOnClickListener(this);
        mOfflineLoginButton = (Button) findViewById(R.id.offline_login_button);
        mOfflineLoginButton.setOnClickListener(this);

        mLoginScrollView = findViewById(R.id.login_scrollView);
        mLogingManager = (TextView) findViewById(R.id.login_txt_manager);

        mVersionCode = (TextView) findViewById(R.id.login_version);
        mVersionCode.setText("当前版本：" + getVersionCode(mContext));   //设置版本号(versionName)
        mCheckBoxRemember = (CheckBox) findViewById(R.id.activity_login_remember);
        // Pre-fills the last saved user name; the saved encrypted password is not put into the
        // field here.
        String name = mPreferences.getString("user.name", "");
        mPreferences.getString("user.user_password", "");
        mLoginUser.setText(name);
        String roseId = mPreferences.getString("user.roseId", "");
        // A role name is shown only when a role id was saved; the login click removes
        // "user.roseId" when remember is off, so this block is then skipped.
        if (!StringUtils.isEmpty(roseId)) {
            mOrgRoseid = roseId;
            String roseName = mPreferences.getString("user.roseName", "");
            mLogingManager.setText(roseName);
        }
        mOrgId = mPreferences.getString("user.orgId", "");


        // Registered before setChecked below, so the field and the box agree from the first frame
        // and follow every later tap.
        mCheckBoxRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mJudgeRemember = isChecked;
            }
        });
        mCheckBoxRemember.setChecked(mJudgeRemember);
        mLogingManager.setOnClickListener(this);
        // 数据加载框
        mDialog = new ProgressDialog(mContext);
        // Not cancellable, and shared by showDialog, dismissDialog and LoadOrgRoseTask, so only
        // code can close it.
        mDialog.setCancelable(false);

        // 获得屏幕分辨率，并存储为全局变量
        UIHelper.loadSetting(mContext);
        //查看密码
        mIvPwdEye = (ImageView) findViewById(R.id.iv_pwd_eye);
        mIvPwdEye.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_eye_close));
        mIvPwdEye.setOnClickListener(this);
        // Starts the version lookup on a background thread; nothing waits for it or reads its
        // result here.
        initDataBase();

        // 版本更新检测
        checkUpdate();
        // Rewrites the service path after the update check has been started, so that check is not
        // affected by the rewrite.
        movePort();
        // 根据渠道设置不同的背景
        showBackView();

        // 展示安全阅读
        showSecurityView();


    }

    /**
     * 安全阅读提示
     */
    private void showSecurityView() {
        // The checkbox must be ticked before the login button does anything; onActivityResult
        // ticks it when the info screen returns RESULT_OK.
        mSecurityCb = (CheckBox) findViewById(R.id.login_security_reading_info_rb);
        mSecurityTxt = (TextView) findViewById(R.id.login_security_reading_info_tx);
        StringBuffer buffer = new StringBuffer();
        buffer.append("<u>")
                .append("我已阅读并同意《广州市疫情防控管理系统信息安全管理规范（试行）》和《广州市疫情防控管理系统信息安全保密承诺书（个人）》")
                .append("</u>");
        // Html.fromHtml turns the <u> tags into an underline span so the text reads as a link.
        mSecurityTxt.setText(Html.fromHtml(buffer.toString()));
        mSecurityTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, ShowSecurityInfoActivity.class);
                // Request code 999 is the one onActivityResult checks to tick the agreement box.
                startActivityForResult(intent, 999);
            }
        });
    }

    // 根据渠道设置不同的背景
    private void showBackView() {

        backView = findViewById(R.id.login_mvp_relayout);

        // Only the two named channels change the background; any other channel keeps the one set
        // in the layout.
        String city = ChannetUtil.getChannel(mContext);
        if ("changsha".equals(city)) {
            backView.setBackgroundResource(R.drawable.login_background_changsha);
        } else if ("guangzhou".equals(city)) {
            backView.setBackgroundResource(R.drawable.login_background_guangzhou);
        }
    }

    // https 地址时改用 HOST 下的服务路径
    private void movePort() {
        // Any path containing "https" is replaced by HOST, then the "csfw_mobileserver" segment,
        // then "ws/", joined with File.separator, which is "/" on Android.
        if (NetInfo.servicePath.contains("https")) {
            NetInfo.servicePath = NetInfo.HOST + File.separator + "csfw_mobileserver" + File.separator + "ws/";
        }
    }

    private void initDataBase() {
        // Runs on a plain thread so the database read does not block onCreate; failures there are
        // not reported to this screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VersionDao.getInstance().getUpdateTime("SysParam");
            }
        }).start();
    }

    /**
     * 检查当前版本是否需要更新
     */
    private void checkUpdate() {
        UpdateManager.getUpdateManager().checkAppUpdate(mContext, false, this);  // 提示
    }

    /**
     * 获取versionName
     */
    public static String getVersionCode(Context context) {
        // Returns versionName, not versionCode; when the package lookup fails the fallback
        // PackageInfo has a null versionName.
        return getPackageInfo(context).versionName;
    }

    /**
     * 获取PackageInfo
     *
     * @param context
     * @return
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }

        // Never returns null, so callers can read fields without a check.
        return pi == null ? new PackageInfo() : pi;
    }

    @Override
    public void showDialog(String message) {
        // Reuses the single dialog, so a later message replaces the current one instead of
        // stacking dialogs.
        mDialog.setMessage(message);
        mDialog.show();
    }

    @Override
    public void showDialog(String message, int max, int progress) {
        mDialog.setMessage(message);
        mDialog.setMax(max);
        mDialog.setProgress(progress);
        mDialog.show();
    }

    @Override
    public void dismissDialog() {
        mDialog.dismiss();
    }

    @Override
    public String getPassword() {
        // Stored value is the already encrypted password, or "" when none is saved.
        String psw = mPreferences.getString("user.user_password", "");

        // The stored encrypted password is reused only when all four conditions hold: one is
        // saved, the screen was not opened with PARAM_RETURNED = "-1", remember is on, and the
        // password field still holds that stored value.
        // Otherwise the typed text is encrypted with the same key used for the stored value.
        if ((StringUtils.isEmpty(psw) || PARAM_ISRETURNED.equals(mIsReturn) || !mJudgeRemember
                || !psw.equals(mLoginPassword.getText().toString()))) {  //密码为空  或者  不记住密码
            return CryptUtil.encrypt(mLoginPassword.getText().toString(), "CRYPT_KEY_PLACEHOLDER");
        } else {
            return psw;
        }
    }

    @Override
    public void clearPassword() {
        mLoginPassword.setText("");
    }

    @Override
    public void shouModifyDialog(int status, long expireDay) {
        // Status 0 means the password has expired, 1 that it will expire in expireDay days, 2 that
        // it is too simple; any other value shows nothing.
        if (status == 0) {
            showDialogExpire();
        } else if (status == 1) {
            showDialogChange(expireDay);
        } else if (status == 2) {
            showDialogIllegalPsw();
        }
    }

    @Override
    public void passwordError() {
        // Trimmed name is the key prefix, so each account has its own counter; "bob" and " bob"
        // share one.
        final String userName = mLoginUser.getText().toString().trim();
        // Trace: no stored count gives 5, the first failure stores 4 and toasts "4"; the fifth
        // failure stores 0, records errorTime and shows the lockout tip.
        mCount = mPreferences.getInt(userName + "errorCount", MAX_ERROR_COUNT);
        mCount -= 1;
        SharedPreferences.Editor et = mPreferences.edit();
        et.putInt(userName + "errorCount", mCount);
        // commit writes synchronously, so the new count is on disk before the lockout check reads
        // errorTime.
        et.commit();
        if (mCount <= 0) {
            et.putLong(userName + "errorTime", System.currentTimeMillis());
            et.commit();
            verifyPasswordErrorCount();
        } else {
            ToastUtils.showToast(mContext, "该账号还有" + mCount + "次登录机会!");
        }
    }

    /**
     * 验证密码错误次数，失败次数超过5次，10分钟之内不能再次登录！
     */
    private boolean verifyPasswordErrorCount() {
        // Returns false while locked. With no stored errorTime the elapsed time is the whole
        // epoch, so the check always passes for accounts that have never been locked.
        final String userName = mLoginUser.getText().toString().trim();
        long millis = System.currentTimeMillis() - mPreferences.getLong(userName + "errorTime", 0);
        long minutes = millis / (60 * 1000);
        // Despite its name this holds whole minutes left. Example: locked 3 minutes 40 seconds ago
        // gives minutes 3 and seconds 7, so the tip says 7 minutes.
        int seconds = 10 - (int) minutes;
        if (seconds > 0 && mCount <= 0) {
            String preStr = "该账号连续输错五次密码，请";
            String postStr = "分钟后再重试!";
            String info = preStr + seconds + postStr;
            // The prefix contains no digits, so the first match is the inserted number; with
            // seconds 7 the red span covers just "7", with 10 it covers "10".
            int pos = info.indexOf(seconds+"");
            SpannableStringBuilder builder = new SpannableStringBuilder(info);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
            builder.setSpan(span, pos, pos + (seconds+"").length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTip.setText(builder);
            mTvTip.setVisibility(View.VISIBLE);
            return false;
        } else {
            mTvTip.setVisibility(View.GONE);
            // At exactly ten minutes seconds is 0, so login is allowed but the stored lockout is
            // kept until the next check after that minute.
            if (seconds < 0) {
                // Refills the in-memory counter so the next passwordError starts from the stored
                // value rather than staying at zero.
                if (mCount <= 0)
                    mCount = MAX_ERROR_COUNT;
                SharedPreferences.Editor et = mPreferences.edit();
                // Only an exhausted count is removed; a partly used count such as 3 survives until
                // a successful login clears it.
                if (mPreferences.getInt(userName + "errorCount", MAX_ERROR_COUNT) <= 0) {
                    et.remove(userName + "errorCount");
                }
                et.remove(userName + "errorTime");
                et.apply();
            }
            return true;
        }
    }

    // 过期弹框
    private void showDialogExpire() {

        // Request code 0 leads to onActivityResult, where a RESULT_OK return clears the password
        // field.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, ModifyPasswordActivity.class);
                startActivityForResult(intent, 0);
            }
        })
                .setMessage("您的账号密码已过期，请前往修改")
                .setTitle("提示")
                .create().show();

    }

    /**
     * 核对不合法的密码
     */
    private void showDialogIllegalPsw() {

        // Same flow as the expired dialog: the only button leads to the password change screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, ModifyPasswordActivity.class);
                startActivityForResult(intent, 0);
            }
        })
                .setMessage("密码过于简单，需马上修改")
                .setTitle("提示")
                .create().show();

    }

    // 即将过期弹框
    private void showDialogChange(long expireDay) {

        // The user may postpone the change; the negative button lets the presenter carry on to the
        // main screen, so with expireDay 3 the message reads "3" days.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setPositiveButton("修改密码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, ModifyPasswordActivity.class);
                startActivityForResult(intent, 0);
            }
        })
                .setNegativeButton("暂不修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLoginPresenter.toMainActivity();
                        dialog.dismiss();
                    }
                })
                .setTitle("提示")
                .setMessage("您的账号密码将于" + expireDay + "天之后过期，请于过期前修改密码")
                .create().show();
    }

    @Override
    public void runOnUiThreadInView(Thread thread) {
        // The Thread is only used as a Runnable: its run method executes on the UI thread and the
        // thread itself is never started.
        this.runOnUiThread(thread);
    }

    @Override
    public String getUserName() {
        return mLoginUser.getText().toString();
    }

    @Override
    public void finishInView() {
        this.finish();
    }

    @Override
    public void onLoginSuccess(int loginType, boolean gestureEnable) {
        // Clearing both keys resets the lockout fully, so the next failure starts again from 5.
        final String userName = mLoginUser.getText().toString().trim();
        android.content.SharedPreferences.Editor editor = mPreferences.edit();
        // 登录成功后清除密码错误记录
        editor.remove(userName + "errorCount");
        editor.remove(userName + "errorTime");
        editor.commit();
        // Only loginType 1 with gesture enabled goes to the gesture screen; every other result
        // goes through the SMS step.
        if (loginType == 1 && gestureEnable) { // 手势验证

            Intent intent = new Intent(mContext, GestureVerifyActivity.class);
            mContext.startActivity(intent);
            this.finishInView();
        } else {
            showSmsConfirmDialog();
        }
    }

    /**
     * 短信验证
     */
    private void showSmsConfirmDialog() {
        // SMS confirmation applies only when the presenter reports "1"; null or any other value
        // opens the main screen at once.
        if (mLoginPresenter.getSmsCheck() == null || !("1".equals(mLoginPresenter.getSmsCheck()))) {
            Intent intent = new Intent(mContext, NewMainActivity.class);
            mContext.startActivity(intent); // 进入
            finish();
            return;
        }
        // The code is sent to the mobile of the user the presenter holds; the main screen is
        // opened only from the success callback.
        SmsConfirmFragDialog mSmsConfirmFragDialog = new SmsConfirmFragDialog(mContext, mLoginPresenter.getSysUser().getMobile());
        mSmsConfirmFragDialog.show();
        mSmsConfirmFragDialog.setSuccessCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewMainActivity.class);
                mContext.startActivity(intent); // 进入
                finish();
            }
        });
    }

    @Override
    @OnClick({R.id.iv_pwd_eye, R.id.login_button})
    public void onClick(View v) {
        // Checks on the login button run in order: user name, password, agreement, lockout; the
        // first failure stops the click.
        switch (v.getId()) {
            case R.id.login_button: // 登录
                if (StringUtils.isEmpty(mLoginUser.getText().toString())) {
                    mLoginUser.setError(getString(R.string.error_null_user));
                    mLoginUser.requestFocus();
                    break;
                }
                if (StringUtils.isEmpty(mLoginPassword.getText().toString())) {
                    mLoginPassword.setError(getString(R.string.error_null_password));
                    mLoginPassword.requestFocus();
                    break;
                }

                // 校验是否已同意安全规范
                if (!mSecurityCb.isChecked()) {
                    ToastUtils.showToast(mContext, "请先阅读并同意《广州市疫情防控管理系统信息安全管理规范（试行）》和《广州市疫情防控管理系统信息安全保密承诺书（个人）》");
                    break;
                }

                // A locked account never reaches the presenter, so it cannot use up more attempts
                // while locked.
                if (!verifyPasswordErrorCount())
                    break;
                SharedPreferences.Editor editor = mPreferences.edit();
                // Both branches store the remember flag and picture size 2; only the unchecked
                // branch drops the saved role and organisation ids.
                if (mJudgeRemember) {
                    editor.putBoolean("login.autoLogin", mJudgeRemember);
                    editor.putInt("PRE_PICSIZE", 2);
                } else {
                    editor.remove("user.roseId");
                    editor.remove("user.orgId");
                    editor.putBoolean("login.autoLogin", mJudgeRemember);
                    editor.putInt("PRE_PICSIZE", 2);
                }
                editor.apply();
                CryptUtil.encrypt(mLoginPassword.getText().toString(), "CRYPT_KEY_PLACEHOLDER");
                // Only the user name is passed; the presenter reads the password through
                // getPassword.
                mLoginPresenter.getRole(mLoginUser.getText().toString());
                break;

            case R.id.login_txt_manager:
                // 过滤用户名为空的情况，点击机构角色提示，这里跟上面登录事件的验证的提示信息一样。
                if (StringUtils.isEmpty(mLoginUser.getText().toString())) {
                    mLoginUser.setError(getString(R.string.error_null_user));
                    mLoginUser.requestFocus();
                    break;
                } else {
                    // Role lookup needs an account name, so an empty field shows the same error as
                    // the login button instead of starting the task.
                    new LoadOrgRoseTask(mLoginUser.getText().toString()).execute((Void) null);
                }
                break;
            // Confirming clears the app data and then drops every table of the local database;
            // declining only closes the dialog.
            case R.id.login_net_setting:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("是否清除缓存数据（清除之后原本保存的数据将不存在）?")
                        .setTitle("提示")
                        .setPositiveButton("确定清除数据", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 清除app缓冲
                                DataCleanManager.cleanApplicationData(mContext);
                                // 清除数据库
                                new DatabaseHelper(mContext).DropAllTable();
                            }
                        })
                        .setNegativeButton("不清除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create()
                        .show();
                break;
            // Changing the transformation method moves the caret, so setSelection puts it back at
            // the end of the text.
            case R.id.iv_pwd_eye:
                if (!showPassword) {
                    mIvPwdEye.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_eye_open));
                    mLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mLoginPassword.setSelection(mLoginPassword.getText().toString().length());
                } else {
                    mIvPwdEye.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_eye_close));
                    mLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mLoginPassword.setSelection(mLoginPassword.getText().toString().length());
                }
                showPassword = !showPassword;
                break;
            // Offline login needs no network: after verifyAccount passes it opens the main screen,
            // marks the login type as offline and saves remember as false.
            case R.id.offline_login_button: // 离线登录
                if (verifyAccount()) {
                    mJudgeRemember = false;
                    Intent intent = new android.content.Intent(mContext, NewMainActivity.class);  // 新主界面
                    startActivity(intent);
                    ((AppContext) mContext.getApplicationContext()).offlineLogin();
                    // 离线登录 设置 登录方式
                    editor = mPreferences.edit();
                    editor.putString(AppConfig.CURRENT_APP_LOGIN_TYPE, AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE);
                    editor.putBoolean("login.autoLogin", mJudgeRemember); //保存记住密码设置
                    editor.apply();
                    finish();
                }
                break;
        }
    }

    /**
     * 验证上次登录保存的用户信息
     *
     * @return
     */
    private boolean verifyAccount() {
        // Checks run in order: saved account present, name typed, password typed, name matches,
        // not locked, then the encrypted password matches.
        String userName = mPreferences.getString("user.name", "");
        String userPassword = mPreferences.getString("user.user_password", "");
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(userPassword)) {
            //本地无保存的账号信息，不能进行离线登录
            ToastUtils.showToast(this, "本地无保存的账号信息，不能进行离线登录");
            return false;
        }
        final String inputUser = getUserName();
        if (StringUtils.isEmpty(inputUser)) {
            ToastUtils.showToast(this, "请输入账号");
            return false;
        }
        final String inputPassword = mLoginPassword.getText().toString();
        if (StringUtils.isEmpty(inputPassword)) {
            ToastUtils.showToast(this, "请输入密码");
            return false;
        }
        // Compares the untrimmed typed name exactly with the saved one.
        if (!inputUser.equals(userName)) {
            ToastUtils.showToast(this, "账号错误");
            return false;
        }

        // Checked before the password so a locked account does not lose attempts offline.
        if (!verifyPasswordErrorCount())
            return false;
        // Encrypted with the same key as getPassword, so a correct password yields the saved
        // ciphertext exactly; a mismatch counts as a failure through passwordError.
        String finalPassword = CryptUtil.encrypt(inputPassword, "CRYPT_KEY_PLACEHOLDER");
        if (!finalPassword.equals(userPassword)) {
            ToastUtils.showToast(this, "密码错误");
            passwordError();
            return false;
        }
        return true;
    }

    private boolean checkTimeEffect() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String expire_time = "2119-02-29";//字符串格式的截止时间。
        try {
            sdf.parse(expire_time);
            return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 当返回的时候，如果勾选了保存密码则实现自动登陆
     */
    @Override
    public void autoLogin() {
        // Runs only when the screen was not opened with PARAM_ISRETURNED and remember is on.
        if (!PARAM_ISRETURNED.equals(mIsReturn) && mJudgeRemember) {
            String user = mPreferences.getString("user.name", "");
            // The role id is read from "org_role_id", a different key from the "user.roseId"
            // restored in onCreate.
            String roseId = mPreferences.getString("org_role_id", "");
            String password = mPreferences.getString("user.user_password", "");
            String orgId = mPreferences.getString("user.orgId", "");
            if (!verifyPasswordErrorCount())
                return;
            // Putting the stored ciphertext into the field makes getPassword return it unchanged
            // instead of encrypting it again.
            mLoginPassword.setText(password);
            // The fourth argument 1 is what this auto path passes; the typed-login path does not
            // pass it from here.
            mLoginPresenter.login(user, password, roseId, 1, orgId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 捕捉返回键，弹出退出确认框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the screen directly; only "是" in the dialog leaves through
        // UIHelper.exit, and true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 创建退出对话框
            new AlertDialog.Builder(mContext)
                    .setTitle("确认")
                    .setMessage("确认退出系统?")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UIHelper.exit(mContext);
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

            // 返回true 不执行父类点击事件 返回false 执行父类点击事件
            return true;

        }

        // 继续执行父类其他点击事件
        return super.onKeyDown(keyCode, event);
    }

    private boolean hasPermission() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closing the dialog before the window goes away keeps Android from reporting a leaked
        // window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 获取机构列表
     */
    public class LoadOrgRoseTask extends AsyncTask<Void, Void, HttpBasicVo> {
        /**
         * Written on the worker thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns.
         */
        private AppException mException = null;
        private String mAccout = null;

        public LoadOrgRoseTask(String user) {
            mAccout = user;
        }

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("正在加载机构角色...");
            mDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo ret = null;
            try {
                // A failure returns null with mException set; onPostExecute tells this apart from
                // a normal response.
                ret = LoginBLL.getOrgRoles(mAccout, AppConfig.CURRENT_APP_CODE);
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
                return null;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // Dismissed first so every later return path leaves no progress dialog on screen.
            mDialog.dismiss();
            // 查询失败
            if (result == null) {
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }
            // A FAIL response shows the server description and no dialog.
            if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, result.getResponseDesc() + "，请确认账户输入正确");
                return;
            }
            if (StringUtils.isEmpty(result.getData())) {
                ToastUtils.showToast(mContext, "不存在用户");
                return;
            }

            // The date format must match the server's date text or Gson cannot parse date fields
            // in SysOrgRole.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            Type listType = new TypeToken<List<SysOrgRole>>() {
            }.getType();

            final List<SysOrgRole> orgRoles = gson.fromJson(result.getData(), listType);

            View v = getLayoutInflater().inflate(R.layout.com_orgrose_selection, null);
            final Spinner orgSpinner = (Spinner) v.findViewById(R.id.com_orgrose_org);
            final Spinner roseSpinner = (Spinner) v.findViewById(R.id.com_orgrose_rose);
            // Not cancellable, so only the OK and cancel buttons close it.
            final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(v).setCancelable(false).create();
            alertDialog.show();
            Button okButton = (Button) v.findViewById(R.id.com_orgrose_ok);
            Button cancelButton = (Button) v.findViewById(R.id.com_orgrose_cancel);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectionItem item = null;
                    item = (SelectionItem) roseSpinner.getSelectedItem();
                    // An id of "-1" marks the placeholder entry, so only a real role is accepted
                    // and copied into mOrgRoseid.
                    if (item == null || item.getId().equals("-1")) {
                        ToastUtils.showToast(mContext, "请先选择");
                    } else {
                        mLogingManager.setText(item.getName());
                        mOrgRoseid = item.getId();
                        alertDialog.dismiss();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            // 初始化机构列表
            List<SelectionItem> orgs = SysOrgRole.getOrgs(orgRoles);
            UIHelper.setSpinnerAdaterGravatyRight(orgSpinner, orgs, mContext, 0);
            // The role spinner starts empty and is filled only after an organisation is picked.
            initRose(roseSpinner);
            orgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SelectionItem orgItem = (SelectionItem) parent.getSelectedItem();
                    // A real organisation fills roles by its code and clears mOrgRoseid so a role
                    // from the previous organisation is not kept; the "-1" placeholder empties the
                    // roles again.
                    if (!orgItem.getId().equals("-1")) {
                        mOrgId = orgItem.getId();
                        List<SelectionItem> roses = SysOrgRole.getRoses(orgRoles,
                                orgItem.getCode());
                        UIHelper.setSpinnerAdaterGravatyRight(roseSpinner, roses, mContext, 0);
                        mOrgRoseid = null;
                    } else {
                        mOrgId = orgItem.getId();
                        initRose(roseSpinner);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }

    /**
     * Gives the spinner an empty adapter so no stale roles stay selectable.
     */
    private void initRose(Spinner rose) {
        List<SelectionItem> rolreItem = new ArrayList<SelectionItem>();
        UIHelper.setSpinnerAdaterGravatyRight(rose, rolreItem, mContext, 0);
    }

    /**
     * Maps two action strings to toasts; any other action is ignored.
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals("permission check error")) {
                ToastUtils.showToast(mContext, "地图支持出现了一点问题，我们会及时跟进解决，在此期间地图功能将暂不能使用");
            } else if (s.equals("network error")) {
                ToastUtils.showToast(mContext, "网络出错");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 999 means the agreement screen was accepted; any other RESULT_OK, such as from
        // the password change screen, clears the typed password.
        if(requestCode == 999 && resultCode == RESULT_OK) {
            mSecurityCb.setChecked(true);
        } else if(resultCode == RESULT_OK) {
            // 其他页面成功返回时清空密码输入
            clearPassword();
        }
    }

}
