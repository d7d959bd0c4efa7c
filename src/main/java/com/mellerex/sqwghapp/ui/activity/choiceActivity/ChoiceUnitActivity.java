/*
 * Lets the user pick a unit from a list fragment, filtered through a right-side sliding screening
 * menu, and return it to the caller, or start adding a new unit. Setup matches the population
 * picker: an optional "state" extra, sliding() builds both fragments, and switchContent() shows
 * the content. The save action asks the current list fragment for its selected EnterpriseVo and
 * returns its name, id and grid code with RESULT_OK, or shows a toast if nothing is selected. The
 * add action opens a bottom popup and dims the window; the activity handles the popup's buttons in
 * onClick, and three of them start EnterpriseAddInfoActivity with different "type" extras.
 */
package com.mellerex.sqwghapp.ui.activity.choiceActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.EnterpriseVo;
import com.mellerex.sqwghapp.ui.activity.baseEnterprise.EnterpriseAddInfoActivity;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.choiceFrag.ChoiceUnitFrag;
import com.mellerex.sqwghapp.ui.fragment.choiceFrag.ChoiceUnitScreeningFrag;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**    
 * 功能描述：选择单位页面
 */
public class ChoiceUnitActivity extends BaseSlidingActivity implements View.OnClickListener
{
    private Context mContent;
    private MenuItem mAction_save;
    private MenuItem mAction_add;
    private MenuItem mAction_search;
    private MenuItem mAction_addBatch;
    /**
     * The fragment queried on save; switchContent(frag, screenFrag) reassigns it, so saving reads
     * the list that is on screen.
     */
    private ChoiceUnitFrag choiceUnitFrag;
    private String mName = "";
    private String mIdNum = "";
    private String mScreening = "";
    private String mState = "";
    private String houseId;
    private String gridCode;
    private String houseUnitCode;
    /**
     * Kept as a field so onClick can dismiss the popup that showPopuWindow opened.
     */
    private PopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        mContent = this;
        if (this.getIntent().getExtras() != null)
        {
            // getString returns null if the bundle has no "state" key, so mState may become null
            // rather than "".
            mState = this.getIntent().getExtras().getString("state");
        }

        setContentView(R.layout.com_frame_container);
        sliding();
        switchContent();
    }

    // 设置actionBar图标
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_choice_unit, menu);
        mAction_add = menu.findItem(R.id.action_add);
        mAction_save = menu.findItem(R.id.aciont_save);
        mAction_search = menu.findItem(R.id.action_search);
        return true;
    }

    @SuppressWarnings("deprecation")
    private void sliding()
    {
        // Fragment
        choiceUnitFrag = ChoiceUnitFrag.newInstance(mName, mIdNum, mState);
        getFragmentManager().beginTransaction().replace(R.id.container, choiceUnitFrag).commit();
        // Slidingmenu
        SlidingMenu sliding = getSlidingMenu();
        sliding.setMode(SlidingMenu.RIGHT);
        sliding.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sliding.setShadowWidthRes(R.dimen.shadow_width);
        sliding.setShadowDrawable(R.drawable.shadow);
        sliding.setBehindScrollScale(0.25f);
        sliding.setFadeDegree(0.25f);

        setSlidingActionBarEnabled(false);
        sliding.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        setBehindContentView(R.layout.activity_menu_screening);
        // 第一次加载筛选条件

        getFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.menu_frame,
                        ChoiceUnitScreeningFrag.newInstance(mName, mIdNum, mScreening, mState)).commit();
    }

    @SuppressWarnings("deprecation")
    public void switchContent(ChoiceUnitFrag frag, ChoiceUnitScreeningFrag screenFrag)
    {
        choiceUnitFrag = frag;
        getFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
        if (screenFrag != null)
        {
            getFragmentManager().beginTransaction().replace(R.id.menu_frame, screenFrag).commit();
        }

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                getSlidingMenu().showContent();
            }
        }, 50);
    }

    // 确定筛选
    public void switchContent()
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                getSlidingMenu().showContent();
            }
        }, 50);
    }

    public void slid()
    {
        toggle();
    }

    public void cancleSlid()// 取消滑动
    {
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    public void recoverSlid()// 恢复滑动
    {
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_add:
                // Opens the popup for choosing what kind of unit to add, rather than adding
                // directly.
                showPopuWindow();
                break;
            case R.id.action_save:// 单位选择确定
                Intent intent = new Intent();
                // The selection is read from the fragment at save time, not cached here.
                EnterpriseVo vo = choiceUnitFrag.getUnit();
                if (vo == null)
                {
                    ToastUtils.showToast(mContent, "请选择单位");
                    // This break leaves the switch but still reaches the superclass call; the
                    // activity stays open for another try.
                    break;
                }
                // The caller must read "unitName", "unitId" and "gridCode" from the result.
                intent.putExtra("unitName", vo.getName());
                intent.putExtra("unitId", vo.getId());
                intent.putExtra("gridCode", vo.getGrid_code());
                this.setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.action_search:// 开启滑动
                slid();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showPopuWindow()
    {
        // 获取自定义布局文件com_popup.xml的视图
        View popupWindow_view = LayoutInflater.from(mContent).inflate(R.layout.com_popup, null);
        // 弹窗时背景半透明
        WindowManager.LayoutParams params;
        // Lowering the window alpha to 0.3 fades the activity behind the popup; the dismiss
        // listener puts it back to 1.0.
        params = getWindow().getAttributes();
        params.alpha = 0.3f;

        getWindow().setAttributes(params);

        // Full width and as tall as its content; being focusable, it takes key and touch focus
        // while shown.
        popupWindow = new PopupWindow(popupWindow_view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);

        TextView button1 = (TextView) popupWindow_view.findViewById(R.id.com_popup_button1);
        TextView button2 = (TextView) popupWindow_view.findViewById(R.id.com_popup_button2);
        TextView button3 = (TextView) popupWindow_view.findViewById(R.id.com_popup_button3);
        TextView button_cancel = (TextView) popupWindow_view.findViewById(R.id.com_popup_cancel);

        // Every button, including cancel, reports to this activity's onClick, which tells them
        // apart by view id.
        button1.setText("新经济组织");
        button1.setOnClickListener(this);
        button2.setText("新社会组织");
        button2.setOnClickListener(this);
        button3.setText("其他单位（国企、事业单位等）");
        button3.setOnClickListener(this);
        button_cancel.setText("取消");
        button_cancel.setOnClickListener(this);

        // The interceptor only logs and returns false, so touches are still handled normally.
        popupWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Log.i("mengdd", "onTouch : ");
                return false;
            }
        });

        // A non-null background lets the focusable popup close on outside touches and the back
        // key, and each of those also goes through the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 在底部显示
        popupWindow.showAtLocation(popupWindow_view, Gravity.BOTTOM, 0, 0);
        // 关闭时恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                // Runs on every kind of dismissal, such as the cancel button, a start button or an
                // outside touch, so the dimming never stays behind.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }

    @Override
    public void onClick(View v)
    {

        int btId = v.getId();
        // One intent is built before the switch; the cancel and default cases never start it.
        Intent intent_personManage = new Intent(mContent, EnterpriseAddInfoActivity.class);
        switch (btId)
        {
            case R.id.com_popup_button1:
                // The "type" extra tells EnterpriseAddInfoActivity which kind of organisation form
                // to open.
                intent_personManage.putExtra("type", "new_economi_org");
                this.startActivity(intent_personManage);
                // Dismissing after the start also fires the dismiss listener, so the window alpha
                // is back to 1.0 when the user returns.
                popupWindow.dismiss();
                break;
            case R.id.com_popup_button2:
                intent_personManage.putExtra("type", "new_socia_org");
                this.startActivity(intent_personManage);
                popupWindow.dismiss();
                break;
            case R.id.com_popup_button3:
                intent_personManage.putExtra("type", "other_org");
                this.startActivity(intent_personManage);
                popupWindow.dismiss();
                break;
            case R.id.com_popup_cancel:
                // Cancel only closes the popup, which restores the window alpha.
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }
}
