/*
 * Lets the logged-in user change their password. While the user types, a watcher flags the
 * new-password field unless it is 8 to 20 characters long and contains a digit, an uppercase
 * letter, a lowercase letter and one other character at or below code 255; submitting runs the
 * same check again. Submitting also decrypts the stored password and checks the old-password entry
 * against it, checks that the confirmation matches and that the new password differs from the old
 * one. It then encrypts the new password and passes it to a background task together with the user
 * id and the old encrypted password. On success the task writes the encrypted value into the
 * cached user, the saved login info and the default preferences, then finishes with RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.activity.moreInfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.LoginBLL;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.widget.SafeKeyboard;
import com.mellerex.sqwghapp.utils.CryptUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

/**
 * 类描述： 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity {

    private EditText mOld_psw;
    private EditText mNew_psw;
    private EditText mNew_psw_confirm;
    private ProgressDialog mProgressDialog;
    private SharedPreferences mPreferences;
    private SysUser mUser;
    /**
     * Encrypted new password. It is set just before the task starts and read again in
     * onPostExecute to update the cached user and the preferences.
     */
    private String mNewPsw;
    /**
     * Preference key under which the encrypted password is stored after a successful change.
     */
    private static String USER_PASSWORD = "user.user_password";
    private Context mContext;

    private SafeKeyboard safeKeyboardPassword;
    private SafeKeyboard safeKeyboardPasswordNew;
    private SafeKeyboard safeKeyboardPasswordConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        mContext = this;
        initView();
        // The submit handler reads this user's password and id, so it must be set before the menu
        // can be used.
        mUser = ((AppContext) getApplication()).getLoginInfo();
    }

    private void initView() {
        mOld_psw = (EditText) findViewById(R.id.old_psw);
        mNew_psw = (EditText) findViewById(R.id.new_psw);
        mNew_psw_confirm = (EditText) findViewById(R.id.new_psw_confirm);
        // Runs the rule on every keystroke but only marks the field with an error. It never blocks
        // typing or submission, which is why the submit path repeats the check.
        mNew_psw.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Character class counters: j1 counts digits, j2 uppercase, j3 lowercase and j4
                // every other character at or below code 255.
                int j1 = 0;
                int j2 = 0;
                int j3 = 0;
                int j4 = 0;

                // Both bounds are inclusive. A 7-character or 21-character entry is flagged before
                // any characters are counted.
                if (s.length() < 8 || s.length() > 20) {
                    mNew_psw.setError("输入的密码必须是由不少于8位的数字、字母大小写、英文符号（!@#%&*等多种字符）组成!");
                    mNew_psw.requestFocus();
                    return;

                } else {


                    for (int i = 0; i < s.length(); ++i) {
                        char ch = s.charAt(i);

                        String textChar = s.subSequence(i, i + 1).toString();

                        if (ch >= '0' && ch <= '9') {
                            j1++;
                        } else if (ch >= 'A' && ch <= 'Z') {
                            j2++;
                        } else if (ch >= 'a' && ch <= 'z') {
                            j3++;
                        } else if (ch > 255) {
                            mNew_psw.setError("输入的密码必须是由不少于8位的数字、字母大小写、英文符号（!@#%&*等多种字符）组成!");
                            mNew_psw.requestFocus();
                            return;
                        } else {

                            // A space is rejected here rather than counted as a symbol.
                            if (textChar.indexOf(" ") != -1 || textChar.indexOf(" ") != -1) {
                                mNew_psw.setError("输入的密码必须是由不少于8位的数字、字母大小写、英文符号（!@#%&*等多种字符）组成!");
                                mNew_psw.requestFocus();
                                return;
                            } else {
                                j4++;
                            }

                        }

                    }

                    // All four counters must be nonzero. For example, "Abcdefg1" gives j1=1, j2=1,
                    // j3=6, j4=0 and is flagged, while "Abcdef1!" passes.
                    if (0 != j1 && 0 != j2 && 0 != j3 && 0 != j4) {


                    } else {
                        mNew_psw.setError("输入的密码必须是由不少于8位的数字、字母大小写、英文符号（!@#%&*等多种字符）组成!");
                        mNew_psw.requestFocus();
                        return;
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        try {

            // Decryption happens before the item id is checked, so it runs for every menu item.
            // Any exception is caught below, and the method then falls through to super.
            String decryptPassword = CryptUtil.decrypt(
                    mUser.getPassword(), "CRYPT_KEY_PLACEHOLDER");

            if (id == R.id.action_submit) {
                if (StringUtils.isEmpty(mOld_psw.getText().toString())) {
                    ToastUtils.showToast(mContext, "请填写旧密码");
                    return false;
                }
                if (StringUtils.isEmpty(mNew_psw.getText().toString())) {
                    ToastUtils.showToast(mContext, "请填写新密码");
                    return false;
                }

                // Same length and character-class rule as the watcher, repeated here because the
                // watcher never stops submission.
                String password = mNew_psw.getText().toString();

                int j1 = 0;
                int j2 = 0;
                int j3 = 0;
                int j4 = 0;

                if (password.length() < 8 || password.length() > 20) {
                    mNew_psw.setError("输入的密码必须是由不少于8位的数字、字母大小写、英文符号（!@#%&*等多种字符）组成!");
                    mNew_psw.requestFocus();
                    return false;

                } else {


                    for (int i = 0; i < password.length(); ++i) {
                        char ch = password.charAt(i);

                        String textChar = password.subSequence(i, i + 1).toString();

                        if (ch >= '0' && ch <= '9') {
                            j1++;
                        } else if (ch >= 'A' && ch <= 'Z') {
                            j2++;
                        } else if (ch >= 'a' && ch <= 'z') {
                            j3++;
                        } else if (ch > 255) {
                            mNew_psw.setError("输入的密码必须是由不少于8位的数字、字母大小写、英文符号（!@#%&*等多种字符）组成!");
                            mNew_psw.requestFocus();
                            return false;
                        } else {

                            if (textChar.indexOf(" ") != -1 || textChar.indexOf(" ") != -1) {
                                mNew_psw.setError("输入的密码必须是由不少于8位的数字、字母大小写、英文符号（!@#%&*等多种字符）组成!");
                                mNew_psw.requestFocus();
                                return false;
                            } else {
                                j4++;
                            }

                        }

                    }

                    if (0 != j1 && 0 != j2 && 0 != j3 && 0 != j4) {


                    } else {
                        mNew_psw.setError("输入的密码必须是由不少于8位的数字、字母大小写、英文符号（!@#%&*等多种字符）组成!");
                        mNew_psw.requestFocus();
                        return false;
                    }


                }

                if (StringUtils.isEmpty(mNew_psw_confirm.getText().toString())) {
                    ToastUtils.showToast(mContext, "请填写确认新密码");
                    return false;
                }
                // The old password is checked locally against the decrypted stored value, before
                // any network call.
                if (!decryptPassword.equals(mOld_psw.getText().toString())) {
                    ToastUtils.showToast(mContext, "旧密码不正确!");
                    return false;
                }
                if (!mNew_psw.getText().toString().equals(mNew_psw_confirm.getText().toString())) {
                    ToastUtils.showToast(mContext, "新密码与确认密码填写不一致");
                    return false;
                }

                // Compares against the current plaintext, so resubmitting the existing password is
                // refused.
                if (mNew_psw.getText().toString().equals(decryptPassword)) {
                    ToastUtils.showToast(mContext, "新旧密码不能相同");
                    return false;
                }

                // Uses the same key as the decryption above, so the stored form stays readable by
                // this screen on a later change.
                mNewPsw = CryptUtil.encrypt(mNew_psw.getText().toString(), "CRYPT_KEY_PLACEHOLDER");

                // Parameter order is id, new encrypted password, old encrypted password, and
                // doInBackground passes them to LoginBLL.updatePwd in that order.
                new UpdatePasswordAsyncTask().execute(new String[]{
                        mUser.getId(), mNewPsw, mUser.getPassword()});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after the task starts or after a caught exception; validation failures return
        // false earlier.
        return super.onOptionsItemSelected(item);
    }

    private class UpdatePasswordAsyncTask extends
            AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it blocks input until onPostExecute dismisses it.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            try {
                HttpBasicVo httpBasicVo = LoginBLL.updatePwd(params[0],
                        params[1], params[2]);
                return httpBasicVo;
            } catch (AppException e) {
                e.printStackTrace();
                HttpBasicVo httpBasicVo = new HttpBasicVo();
                httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                httpBasicVo.setResponseDesc(e.getMessage());
                return httpBasicVo;
            }
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();

            // Any code other than SUCCESS counts as a failure, and the server description is
            // appended to the toast.
            if (result.getResponseCode() != HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext,
                        "修改失败" + result.getResponseDesc());
            } else {
                ToastUtils.showToast(mContext, "修改成功");

                // Updates the in-memory user, the persisted login info and the preference entry
                // together, so all three hold the new encrypted password.
                mUser.setPassword(mNewPsw);
                ((AppContext) getApplication()).saveLoginInfo(mUser);

                mPreferences = PreferenceManager
                        .getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString(USER_PASSWORD, mNewPsw);
                editor.apply();

                // Only success closes the screen; on failure it stays open for another attempt.
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
