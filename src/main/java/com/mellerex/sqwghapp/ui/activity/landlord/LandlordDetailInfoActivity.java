/*
 * Shows one declaration record as a two-to-four-tab pager and lets the user act on it. The record
 * is an owner, guest or worker record, chosen by the "type" extra. onCreate starts a background
 * fetch of the actions the user's role may take. The handler turns that list into bottom buttons,
 * then fetches the record JSON. The action on the submit button decides whether read-only or
 * editable fragments, plus history tabs, are built. Button taps go through readyTohandle, which
 * asks the current fragment for a payload and posts it with handle. The handler's success reply
 * finishes the activity, sometimes after offering a follow-up screen.
 */
package com.mellerex.sqwghapp.ui.activity.landlord;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.DeclarationBLL;
import com.mellerex.sqwghapp.entity.declaration.DeclarationActionVo;
import com.mellerex.sqwghapp.entity.declaration.EMPLOYEE_DECLARATION_OPERATION;
import com.mellerex.sqwghapp.entity.declaration.EmployeeDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RENTER_DECLARATION_OPERATION;
import com.mellerex.sqwghapp.entity.declaration.ROOMER_DECLARATION_OPERATION;
import com.mellerex.sqwghapp.entity.declaration.RenterDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.recurrentPopulation.RecurrentPopulationAddActivity;
import com.mellerex.sqwghapp.ui.activity.recurrentPopulation.RecurrentPopulationDetailInfoActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalHouseAddActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalHouseDetailActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.DeclareHisFrag;
import com.mellerex.sqwghapp.ui.fragment.landlordAndLodger.LandlordBaseInfoEditFrag;
import com.mellerex.sqwghapp.ui.fragment.landlordAndLodger.LandlordBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.landlordAndLodger.LandlordDetailProFrag;
import com.mellerex.sqwghapp.ui.fragment.landlordAndLodger.LodgerBaseInfoEditFrag;
import com.mellerex.sqwghapp.ui.fragment.landlordAndLodger.LodgerBaseInfoFrag;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.ui.MipcaActivityCapture;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles tab and button clicks itself, and also listens to the pager so the cursor under the tabs
 * follows scrolling and the selected tab is recolored.
 */
public class LandlordDetailInfoActivity extends BaseFragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private Context mHThis;

	/**
	 * Record id from the launching intent, sent to getDeclarationById.
	 */
	private String mDeclarationId;

	/**
	 * One of "owner", "guest" or "worker"; every branch compares against these literals, so any
	 * other value sets no title and builds no fragments.
	 */
	private String mType;
	/**
	 * Set to true by readyTohandle only when an edit fragment supplied the payload. With mIsReturn
	 * false, it makes a success reply show the follow-up dialog instead of finishing at once.
	 */
	private boolean mFlag = false;
	/**
	 * Record state from the intent, passed both to getHandleType and to every fragment factory.
	 */
	private String mState;

	/**
	 * Created in onCreateOptionsMenu; setBottomButton calls setVisible on them, so it relies on
	 * the menu having been inflated before the action list arrives.
	 */
	private MenuItem mAction_scan, mAction_idCard;

	/**
	 * Tab headers mapped to pager pages 0 to 3 in onClick; the two history tabs stay hidden unless
	 * an edit layout is built.
	 */
	private TextView mTab_head_landlord_base_info, mTab_head_landlord_process_info, mTab_head_landlord_roomer_his,
			mTab_head_landlord_renter_his;

	/**
	 * Underline whose width is one tab slot and whose left margin onPageScrolled moves.
	 */
	private ImageView cursor_building_info;

	/**
	 * Swiping is turned off in onCreate, so pages change only through tab taps.
	 */
	private DetailInfoViewPager mVpager;

	/**
	 * Filled by the handler in tab order: base info, process, then any history pages.
	 */
	private List<Fragment> mFragmentList;

	/**
	 * For each type, at most one of the read-only fragment and the edit fragment is created; which
	 * one is non-null selects the branch in readyTohandle and onActivityResult.
	 */
	private LandlordBaseInfoFrag mLandlordBaseInfoFrag;

	private LodgerBaseInfoFrag mLodgerBaseInfoFrag;

	private LandlordDetailProFrag mLandlordDetailProFrag;

	private LandlordBaseInfoEditFrag mLandlordBaseInfoEditFrag;

	private LodgerBaseInfoEditFrag mLodgerBaseInfoEditFrag;

	/**
	 * Row of bottom buttons; all start hidden, and setBottomButton shows those the server allows.
	 */
	private LinearLayout mAppBtnLayout;
	/**
	 * Tag holds the DeclarationActionVo for the main action; the handler also reads its name to
	 * pick edit or read-only fragments.
	 */
	private Button mAppBtn;
	/**
	 * Tag holds the return or deregister DeclarationActionVo; onClick reads it without a null
	 * check.
	 */
	private Button mReturnBtn;
	/**
	 * Tag is a DeclarationActionVo, a String label or null; onClick only tests it for null to
	 * choose between opening the detail screen and the supplement screen.
	 */
	private Button mMatchBtn;

	// 当前屏幕百分比宽度
	private int mScreenPercent;

	private FragmentViewPagerAdapter adapter;

	// 当前页面
	private int mCurrentPage;
	/**
	 * Decoded record; only the field for the current mType is filled, and it is passed on to the
	 * follow-up screens.
	 */
	private RoomerDeclarationVo mRoomerVo;
	private EmployeeDeclarationVo mEmployeeVo;
	private RenterDeclarationVo mRenterVo;
	private String mEventId;
	/**
	 * Shared by the record fetch and handle; the handler dismisses it on any message with a
	 * non-null obj.
	 */
	private ProgressDialog mProgressDialog;
	private String orgId;
	private String handleType;
	private SysUser user;

	// 身份证扫描内容
	private IdCardVo idCardVo = null;
	/**
	 * Address views handed back by the edit fragments so scanned QR text can be written into them.
	 */
	private View mTemporaryAddr;
	private View mRentalAddr;

	/**
	 * True when the return button started the action; it suppresses the follow-up dialog after
	 * success.
	 */
	private boolean mIsReturn = false;

	/**
	 * Expects intent extras holding "declarationId", "type" and "state"; mType is dereferenced at
	 * once, so a missing "type" throws here.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_landlord_detail_info);
		mHThis = this;

		mDeclarationId = this.getIntent().getExtras().getString("declarationId");
		mType = this.getIntent().getExtras().getString("type");
		mState = this.getIntent().getExtras().getString("state");

		if (mType.equals("owner")) {
			setTitle("房东信息");
		}
		if (mType.equals("guest")) {
			setTitle("房客信息");
		}
		if (mType.equals("worker")) {
			setTitle("从业人员信息");
		}

		mTab_head_landlord_base_info = (TextView) findViewById(R.id.tab_landlord_base_info);
		mTab_head_landlord_process_info = (TextView) findViewById(R.id.tab_landlord_process_info);
		mTab_head_landlord_roomer_his = (TextView) findViewById(R.id.tab_landlord_roomer_his);
		mTab_head_landlord_renter_his = (TextView) findViewById(R.id.tab_landlord_renter_his);

		mAppBtnLayout = (LinearLayout) findViewById(R.id.landlord_detail_handle_btns);
		mAppBtn = (Button) mAppBtnLayout.findViewById(R.id.landlord_detail_handle_app_btn);
		mReturnBtn = (Button) mAppBtnLayout.findViewById(R.id.landlord_detail_handle_return_btn);
		mMatchBtn = (Button) mAppBtnLayout.findViewById(R.id.landlord_detail_handle_match_btn);

		cursor_building_info = (ImageView) findViewById(R.id.cursor_building_info);
		// Only the base and process tabs start visible, so setLayoutParams(2) splits the width
		// into two slots.
		mTab_head_landlord_renter_his.setVisibility(View.GONE);
		mTab_head_landlord_roomer_his.setVisibility(View.GONE);
		setLayoutParams(2);
		mVpager = (DetailInfoViewPager) findViewById(R.id.landlord_detail_vpager);
		// Pager swiping is disabled.
		mVpager.setCanScoll(false);

		mFragmentList = new ArrayList<Fragment>();

		mTab_head_landlord_base_info.setOnClickListener(this);
		mTab_head_landlord_process_info.setOnClickListener(this);
		mTab_head_landlord_roomer_his.setOnClickListener(this);
		mTab_head_landlord_renter_his.setOnClickListener(this);
		mAppBtn.setOnClickListener(this);
		mReturnBtn.setOnClickListener(this);
		mMatchBtn.setOnClickListener(this);

		// Hidden until setBottomButton shows the ones returned by getHandleType.
		mAppBtn.setVisibility(View.GONE);
		mReturnBtn.setVisibility(View.GONE);
		mMatchBtn.setVisibility(View.GONE);

		// Starts the chain: action list first, then the record, both delivered to the handler.
		getLandlordCanHandleById();
	}

	/**
	 * 设置顶部导航栏参数
	 */
	private void setLayoutParams(int i) {
		// Divides the screen width by i. On a 1080-pixel screen, i = 4 gives 270 pixels per slot.
		// Only the first two tabs get that width explicitly, while the cursor is always one slot
		// wide.
		Display currentDisplay = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		currentDisplay.getMetrics(dm);
		mScreenPercent = dm.widthPixels / i;
		mTab_head_landlord_base_info.setLayoutParams(new LinearLayout.LayoutParams(mScreenPercent,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mTab_head_landlord_process_info
				.setLayoutParams(new LinearLayout.LayoutParams(mScreenPercent, LinearLayout.LayoutParams.WRAP_CONTENT));
		ViewGroup.LayoutParams cursorlayoutParams = cursor_building_info.getLayoutParams();
		cursorlayoutParams.width = mScreenPercent;
		cursor_building_info.setLayoutParams(cursorlayoutParams);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items start hidden; setBottomButton shows the ID-card item only for submit or
		// archive actions.
		getMenuInflater().inflate(R.menu.menu_landlord_detail, menu);
		mAction_scan = menu.findItem(R.id.action_scan);
		mAction_idCard = menu.findItem(R.id.action_idcard);

		// 默认隐藏
		mAction_scan.setVisible(false);
		mAction_idCard.setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Request code 1 opens ID card recognition; onActivityResult tells the replies apart by
		// result code, not request code.
		case R.id.action_idcard:
			Intent intent = new Intent(mHThis, ARecognize.class);
			// 不需要底部头部只需要拍照就行
			intent.putExtra("need_head", false);

			startActivityForResult(intent, 1);
			break;
		case R.id.action_scan:
			// Request code 2 opens the QR scanner, whose text lands in an address field.
			startActivityForResult(new Intent(mHThis, MipcaActivityCapture.class), 2);
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The ID-card result code is tested first, so it wins if it ever equals RESULT_OK. The cancel
	 * code from the history detail screen reloads the actions and the record.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (ARecognize.RESULT_CODE_OK == resultCode) {
			if (intent != null) {
				IdCardVo cardVo = (IdCardVo) intent.getSerializableExtra("id_card_vo");

				idCardVo = cardVo;
				// The guest and worker edit fragment takes the whole card object; the owner edit
				// fragment receives only the name and card number.
				if (mLodgerBaseInfoEditFrag != null) {
					mLodgerBaseInfoEditFrag.setGuestInfo(idCardVo);
				} else if (mLandlordBaseInfoEditFrag != null) {
					mLandlordBaseInfoEditFrag.setOwnerInfo(idCardVo.getYmName(), idCardVo.getYmCardNo());
				}
			}

		} else if (resultCode == RESULT_OK) {
			// A RESULT_OK reply is expected to carry an intent with the "result" string.
			String result = intent.getStringExtra("result");
			// For owners, the scan fills the rental address; for guests and workers, it fills the
			// temporary address. Nothing happens when no edit fragment exists.
			if (mType.equals("owner")) {

				if (mLandlordBaseInfoEditFrag != null) {
					mRentalAddr = mLandlordBaseInfoEditFrag.getmRentalAddr();
					mLandlordBaseInfoEditFrag.setTextContent(mRentalAddr, result);
				}
			}

			if (mType.equals("guest") || mType.equals("worker")) {
				if (mLodgerBaseInfoEditFrag != null) {
					mTemporaryAddr = mLodgerBaseInfoEditFrag.getmTemporaryAddr();
					mLodgerBaseInfoEditFrag.setTextContent(mTemporaryAddr, result);
				}
			}
		} else if (LandlordHisDetailActivity.CANCLE_RESULT_CODE == resultCode) {
			getLandlordCanHandleById();
		}
	}

	@Override
	public void onClick(View v) {
		// Tab ids map to fixed page indices 0 to 3, matching the fragment order built in the
		// handler.
		switch (v.getId()) {
		case R.id.tab_landlord_base_info:
			mVpager.setCurrentItem(0);
			break;
		case R.id.tab_landlord_process_info:
			mVpager.setCurrentItem(1);
			break;
		case R.id.tab_landlord_roomer_his:
			mVpager.setCurrentItem(2);
			break;
		case R.id.tab_landlord_renter_his:
			mVpager.setCurrentItem(3);
			break;
		case R.id.landlord_detail_handle_app_btn:
			// Clears mIsReturn so a successful submit may offer the follow-up dialog.
			mIsReturn = false;
			readyTohandle((DeclarationActionVo) mAppBtn.getTag());
			break;
		case R.id.landlord_detail_handle_return_btn:
			mIsReturn = true;
			// The tag is set together with visibility in setBottomButton, so a visible return
			// button always carries one.
			DeclarationActionVo tag = (DeclarationActionVo) mReturnBtn.getTag();
			Log.d("retrunCode", tag.getCode());
			readyTohandle(tag);
			break;
		case R.id.landlord_detail_handle_match_btn:
			// A non-null tag comes from a view action or from the label set after a read-only
			// load; the current record opens in its detail screen and this activity finishes.
			// Owners use the extra name "mRenter".
			if (v.getTag() != null) {
				if (mType.equals("owner")) {
					Intent mIntent = new Intent(mHThis, RentalHouseDetailActivity.class);
					mIntent.putExtra("mRenter", mRenterVo);
					startActivity(mIntent);
				} else if (mType.equals("guest")) {
					Intent mIntent = new Intent(mHThis, RecurrentPopulationDetailInfoActivity.class);
					mIntent.putExtra("roomer", mRoomerVo);
					startActivity(mIntent);
				} else if (mType.equals("worker")) {
					Intent mIntent = new Intent(mHThis, RecurrentPopulationDetailInfoActivity.class);
					mIntent.putExtra("employee", mEmployeeVo);
					startActivity(mIntent);
				}
				finish();
			} else {// 继续补录相关信息
				if (mType.equals("owner")) {
					Intent mIntent = new Intent(mHThis, RentalHouseAddActivity.class);
					mIntent.putExtra("status", 4);
					mIntent.putExtra("renter", mRenterVo);
					startActivity(mIntent);
				} else if (mType.equals("guest")) {
					Intent mIntent = new Intent(mHThis, RecurrentPopulationAddActivity.class);
					mIntent.putExtra("state", 4);
					mIntent.putExtra("roomer", mRoomerVo);
					startActivity(mIntent);
				} else if (mType.equals("worker")) {
					Intent mIntent = new Intent(mHThis, RecurrentPopulationAddActivity.class);
					mIntent.putExtra("state", 4);
					mIntent.putExtra("employee", mEmployeeVo);
					startActivity(mIntent);
				}
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Example: with 540-pixel slots on page 0 halfway to page 1 (offset 0.5), the margin is
		// 0*540 + 540*0.5 = 270. When moving back from page 1 to 0 with offset 0.25, the margin is
		// (1-1)*540 + 135 = 135.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cursor_building_info.getLayoutParams();

		if (mCurrentPage == position) {
			layoutParams.leftMargin = (int) (mCurrentPage * mScreenPercent + mScreenPercent * positionOffset);
		} else if (mCurrentPage > position) {
			layoutParams.leftMargin = (int) ((mCurrentPage - 1) * mScreenPercent + mScreenPercent * (positionOffset));
		}
		cursor_building_info.setLayoutParams(layoutParams);

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {

		// Kept for onPageScrolled, which compares it with the scroll position.
		mCurrentPage = position;

		switch (position) {
		case 0:
			mTab_head_landlord_base_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_landlord_process_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_landlord_roomer_his.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_landlord_renter_his.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			break;
		case 1:
			mTab_head_landlord_process_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_landlord_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_landlord_roomer_his.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_landlord_renter_his.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			break;
		case 2:
			mTab_head_landlord_process_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_landlord_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_landlord_roomer_his.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_landlord_renter_his.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			break;
		case 3:
			mTab_head_landlord_process_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_landlord_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_landlord_roomer_his.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_landlord_renter_his.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			break;
		default:
			break;
		}
	}

	/**
	 * Ignores any message whose obj is null. Otherwise it first dismisses the progress dialog,
	 * then dispatches: -1 is a failed action with a reason, -3 is a failed record fetch, and -5 is
	 * a successful action. A List obj is the action list; anything else is record JSON.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.obj != null) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

				if (msg.what == -1) {
					ToastUtils.showToast(mHThis, "处理失败" + msg.obj.toString());
					return;
				}
				if (msg.what == -3) {
					ToastUtils.showToast(mHThis, "数据异常");
					return;
				}
				if (msg.what == -5) {
					ToastUtils.showToast(mHThis, "操作成功");
					// After an edit-mode submit (not a return), asks whether to continue to the
					// add screen for this type. Either answer sets RESULT_OK and finishes.
					if (mFlag && !mIsReturn) {
						if (mType.equals("owner")) {

							new AlertDialog.Builder(mHThis).setTitle("确认")
									.setMessage("提交成功。确定继续补充相关信息？")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent mIntent = new Intent(mHThis, RentalHouseAddActivity.class);
											mIntent.putExtra("status", 4);
											mIntent.putExtra("renter", mRenterVo);
											startActivity(mIntent);
											setResult(RESULT_OK);
											dialog.dismiss();
											finish();
										}
									})
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											setResult(RESULT_OK);
											dialog.dismiss();
											finish();
										}
									}).show();
						}

						if (mType.equals("guest")) {
							new AlertDialog.Builder(mHThis).setTitle("确认")
							.setMessage("提交成功。确定继续补充相关信息？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent mIntent = new Intent(mHThis, RecurrentPopulationAddActivity.class);
									mIntent.putExtra("state", 4);
									mIntent.putExtra("roomer", mRoomerVo);
									startActivity(mIntent);
									setResult(RESULT_OK);
									dialog.dismiss();
									finish();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setResult(RESULT_OK);
									dialog.dismiss();
									finish();
								}
							}).show();
						}

						if (mType.equals("worker")) {
							new AlertDialog.Builder(mHThis).setTitle("确认")
							.setMessage("提交成功。确定继续补充相关信息？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent mIntent = new Intent(mHThis, RecurrentPopulationAddActivity.class);
									mIntent.putExtra("state", 4);
									mIntent.putExtra("employee", mEmployeeVo);
									startActivity(mIntent);
									setResult(RESULT_OK);
									dialog.dismiss();
									finish();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setResult(RESULT_OK);
									dialog.dismiss();
									finish();
								}
							}).show();
						}

					} else {
						// Read-only actions and returns finish straight away with RESULT_OK so the
						// caller can refresh.
						setResult(RESULT_OK);
						finish();
					}
					return;
				}
				// The action list arrives with what left at 0, so it reaches this check only after
				// the numeric codes are ruled out. An empty list still goes on to fetch the
				// record.
				if (msg.obj instanceof List) {
					List<DeclarationActionVo> mlist = (List<DeclarationActionVo>) msg.obj;
					if (mlist.size() > 0) {
						setBottomButton(mlist);
					}
					// The record is fetched only after the buttons are set, because the fragment
					// choice below reads the main button's tag.
					getDeclarationEntityById();
					return;
				}

				// Parse errors are only printed, leaving the pager without an adapter.
				try {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					String his = "";
					// An owner record in the submit state gets four tabs and four pages: edit,
					// process, guest history and owner history. Null history lists become "".
					if (mType.equals("owner")) {
						if (mAppBtn.getTag() != null
								&& ((DeclarationActionVo) mAppBtn.getTag()).getName().equals(
										RENTER_DECLARATION_OPERATION.GRID_TO_SUBMIT.getName())) {
							mTab_head_landlord_renter_his.setVisibility(View.VISIBLE);
							mTab_head_landlord_roomer_his.setVisibility(View.VISIBLE);
							setLayoutParams(4);

							mRenterVo = gson.fromJson((String) msg.obj, new TypeToken<RenterDeclarationVo>() {
							}.getType());

							mLandlordBaseInfoEditFrag = LandlordBaseInfoEditFrag.newInstance(mRenterVo, mState);
							mFragmentList.add(mLandlordBaseInfoEditFrag);

							mLandlordDetailProFrag = LandlordDetailProFrag.newInstance(mRenterVo, mType);
							mFragmentList.add(mLandlordDetailProFrag);

							DeclareHisFrag mGuestHisFrag = DeclareHisFrag.newInstance(mRenterVo
									.getHisRoomerDeclarations() == null ? "" : GSONUtils.objToJson(mRenterVo
									.getHisRoomerDeclarations()), "guest");
							mFragmentList.add(mGuestHisFrag);

							DeclareHisFrag mOwnerHisFrag = DeclareHisFrag.newInstance(mRenterVo.getHisDeclarations() != null ? GSONUtils
									.objToJson(mRenterVo.getHisDeclarations()) : his, "owner");
							mFragmentList.add(mOwnerHisFrag);

						} else {
							mRenterVo = gson.fromJson((String) msg.obj, new TypeToken<RenterDeclarationVo>() {
							}.getType());

							if (mAppBtn.getTag() != null) {
								mLandlordBaseInfoFrag = LandlordBaseInfoFrag.newInstance(mRenterVo, mState,
										((DeclarationActionVo)mAppBtn.getTag()).getName());
							} else {
								mLandlordBaseInfoFrag = LandlordBaseInfoFrag.newInstance(mRenterVo, mState,"");
							}
							mFragmentList.add(mLandlordBaseInfoFrag);

							mLandlordDetailProFrag = LandlordDetailProFrag.newInstance(mRenterVo, mType);
							mFragmentList.add(mLandlordDetailProFrag);

						}
					} else if (mType.equals("guest")) {
						// A guest in the submit state gets three tabs: edit, process and guest
						// history.
						if (mAppBtn.getTag() != null
								&& ((DeclarationActionVo) mAppBtn.getTag()).getName().equals(
										ROOMER_DECLARATION_OPERATION.GRID_TO_SUBMIT.getName())) {
							mTab_head_landlord_roomer_his.setVisibility(View.VISIBLE);
							setLayoutParams(3);

							mRoomerVo = gson.fromJson((String) msg.obj, new TypeToken<RoomerDeclarationVo>() {
							}.getType());

							mLodgerBaseInfoEditFrag = LodgerBaseInfoEditFrag.newInstance(mRoomerVo, mState);
							mFragmentList.add(mLodgerBaseInfoEditFrag);

							mLandlordDetailProFrag = LandlordDetailProFrag.newInstance(mRoomerVo, mType);
							mFragmentList.add(mLandlordDetailProFrag);

							DeclareHisFrag mGuestHisFrag = DeclareHisFrag.newInstance(mRoomerVo.getRoomHis() != null ? GSONUtils
									.objToJson(mRoomerVo.getRoomHis()) : his, "guest");
							mFragmentList.add(mGuestHisFrag);

						} else {
							mRoomerVo = gson.fromJson((String) msg.obj, new TypeToken<RoomerDeclarationVo>() {
							}.getType());

							if (mAppBtn.getTag() != null) {
								mLodgerBaseInfoFrag = LodgerBaseInfoFrag.newInstance(mRoomerVo, mState,
										((DeclarationActionVo)mAppBtn.getTag()).getName());
							} else {
								mLodgerBaseInfoFrag = LodgerBaseInfoFrag.newInstance(mRoomerVo, mState,"");
							}
							mFragmentList.add(mLodgerBaseInfoFrag);

							mLandlordDetailProFrag = LandlordDetailProFrag.newInstance(mRoomerVo, mType);
							mFragmentList.add(mLandlordDetailProFrag);
						}
					} else if (mType.equals("worker")) {
						// Workers are matched against the roomer submit name and keep two tabs
						// with no history page.
						if (mAppBtn.getTag() != null
								&& ((DeclarationActionVo) mAppBtn.getTag()).getName().equals(
										ROOMER_DECLARATION_OPERATION.GRID_TO_SUBMIT.getName())) {
							setLayoutParams(2);

							mEmployeeVo = gson.fromJson((String) msg.obj, new TypeToken<EmployeeDeclarationVo>() {
							}.getType());

							mLodgerBaseInfoEditFrag = LodgerBaseInfoEditFrag.newInstance(mEmployeeVo, mState);
							mFragmentList.add(mLodgerBaseInfoEditFrag);

							mLandlordDetailProFrag = LandlordDetailProFrag.newInstance(mEmployeeVo, mType);
							mFragmentList.add(mLandlordDetailProFrag);

						} else {
							mEmployeeVo = gson.fromJson((String) msg.obj, new TypeToken<EmployeeDeclarationVo>() {
							}.getType());

							if (mAppBtn.getTag() != null) {
								mLodgerBaseInfoFrag = LodgerBaseInfoFrag.newInstance(mEmployeeVo, mState,
										((DeclarationActionVo)mAppBtn.getTag()).getName());
							} else {
								mLodgerBaseInfoFrag = LodgerBaseInfoFrag.newInstance(mEmployeeVo, mState,"");
							}
							mFragmentList.add(mLodgerBaseInfoFrag);

							mLandlordDetailProFrag = LandlordDetailProFrag.newInstance(mEmployeeVo, mType);
							mFragmentList.add(mLandlordDetailProFrag);
						}
					}

					// The adapter is built only after mFragmentList is complete, and page 0 is
					// selected.
					FragmentManager fm = getSupportFragmentManager();
					adapter = new FragmentViewPagerAdapter(fm, mVpager, mFragmentList);
					mVpager.setAdapter(adapter);
					mVpager.setOnPageChangeListener(LandlordDetailInfoActivity.this);
					mVpager.setCurrentItem(0);

					// Once a read-only fragment exists, the match button shows a view label whose
					// String tag replaces any action tag. onClick only tests the tag for null, so
					// it then opens the detail screen.
					if (mType.equals("owner")) {
						if (mLandlordBaseInfoFrag != null) {
							mMatchBtn.setVisibility(View.VISIBLE);
							mMatchBtn.setText("查看出租屋信息");
							mMatchBtn.setTag("查看出租屋信息");
						}
					} else if (mType.equals("guest")) {
						if (mLodgerBaseInfoFrag != null) {
							mMatchBtn.setVisibility(View.VISIBLE);
							mMatchBtn.setText("查看流动人口信息");
							mMatchBtn.setTag("查看流动人口信息");
						}
					} else if (mType.equals("worker")) {
						if (mLodgerBaseInfoFrag != null) {
							mMatchBtn.setVisibility(View.VISIBLE);
							mMatchBtn.setText("查看从业人员信息");
							mMatchBtn.setTag("查看从业人员信息");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Runs on a new thread. It always posts a List, empty on a failed response or an AppException,
	 * so the handler always goes on to fetch the record.
	 */
	public void getLandlordCanHandleById() {
		new Thread() {
			public void run() {
				try {

					Message msg = Message.obtain();
					List<DeclarationActionVo> list = new ArrayList<DeclarationActionVo>();

					String roleId = ((AppContext) LandlordDetailInfoActivity.this.getApplication()).getOrgRoleId();

					HttpBasicVo httpBasicVo = DeclarationBLL.getHandleType(mState,roleId, mType);
					if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						list = gson.fromJson(httpBasicVo.getData(), new TypeToken<List<DeclarationActionVo>>() {
						}.getType());
						msg.obj = list;
						handler.sendMessage(msg);
					} else {
						msg.obj = list;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
					Message errMsg = Message.obtain();
					errMsg.obj = new ArrayList<DeclarationActionVo>();
					handler.sendMessage(errMsg);
				}
			}
		}.start();
	}

	/**
	 * Called from the handler on the main thread. It shows a non-cancelable dialog, then posts -2
	 * with the JSON on success or -3 with a text reason.
	 */
	public void getDeclarationEntityById() {

		mProgressDialog = new ProgressDialog(mHThis);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					HttpBasicVo httpBasicVo = DeclarationBLL.getDeclarationById(mDeclarationId, mType);
					if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						msg.what = -2;
						msg.obj = httpBasicVo.getData();
						handler.sendMessage(msg);
					} else {
						msg.what = -3;
						msg.obj = String.valueOf(httpBasicVo.getData());
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
					Message errMsg = Message.obtain();
					errMsg.what = -3;
					errMsg.obj = String.valueOf(e.getMessage());
					handler.sendMessage(errMsg);
				}
			}
		}.start();
	}

	/**
	 * Sends a fragment-built payload with the logged-in user's id. It posts -5 with the reply data
	 * on success, or -1 with the response description or the exception message ("" if null).
	 */
	public void handle(final String values) {
		mProgressDialog = new ProgressDialog(mHThis);
		mProgressDialog.setMessage("正在处理...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();

					String userId = ((AppContext) LandlordDetailInfoActivity.this.getApplication()).getLoginInfo()
							.getId();
					HttpBasicVo httpBasicVo = DeclarationBLL.handleDeclaration(values, userId, mType);

					if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						msg.obj = httpBasicVo.getData();
						msg.what = -5;
						handler.sendMessage(msg);
					} else {
						msg.what = -1;
						msg.obj = httpBasicVo.getResponseDesc();
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
					Message errMsg = Message.obtain();
					errMsg.what = -1;
					errMsg.obj = e.getMessage() != null ? e.getMessage() : "";
					handler.sendMessage(errMsg);
				}
			}
		}.start();
	}

	/**
	 * 设置底部按钮<br>
	 */
	private void setBottomButton(List<DeclarationActionVo> list) {
		// Sorts each allowed action onto a button; a later action for the same button overwrites
		// an earlier one. "退回" and "注销" go to the return button, and "取消" is skipped. View actions
		// go to the match button, and submit or archive actions go to the main button and show the
		// ID-card menu item. Any other name except "关闭" becomes the main button.
		for (DeclarationActionVo declarationActionVo : list) {
			if (declarationActionVo.getName().trim().equals("退回")) {
				mReturnBtn.setText(declarationActionVo.getName());
				mReturnBtn.setVisibility(View.VISIBLE);
				mReturnBtn.setTag(declarationActionVo);
				continue;
			}
			if (declarationActionVo.getName().trim().equals("注销")) {
				mReturnBtn.setText(declarationActionVo.getName());
				mReturnBtn.setVisibility(View.VISIBLE);
				mReturnBtn.setTag(declarationActionVo);
				continue;
			}

			if (declarationActionVo.getName().trim().equals("取消")) {
				continue;
			}

			if (declarationActionVo.getName().trim().equals(RENTER_DECLARATION_OPERATION.COMMUNITY_COMF_TO_VIEW.getName())
					|| declarationActionVo.getName().trim().equals(ROOMER_DECLARATION_OPERATION.COMMUNITY_COMF_TO_VIEW.getName()) 
					|| declarationActionVo.getName().trim().equals(EMPLOYEE_DECLARATION_OPERATION.COMMUNITY_COMF_TO_VIEW.getName())) {
				mMatchBtn.setText(declarationActionVo.getName());
				mMatchBtn.setSingleLine(true);
				mMatchBtn.setVisibility(View.VISIBLE);
				if(declarationActionVo.getName().trim().equals(ROOMER_DECLARATION_OPERATION.COMMUNITY_COMF_TO_VIEW.getName()) || declarationActionVo.getName().trim().equals(EMPLOYEE_DECLARATION_OPERATION.COMMUNITY_COMF_TO_VIEW.getName())){
					// Roomer and employee view labels get 10-pixel side padding.
					mMatchBtn.setPadding(10, 0, 10, 0);
				}
				mMatchBtn.setTag(declarationActionVo);
				continue;
			}

			if (declarationActionVo.getName().trim().equals(RENTER_DECLARATION_OPERATION.GRID_TO_SUBMIT.getName())
					|| declarationActionVo.getName().trim().equals(ROOMER_DECLARATION_OPERATION.GRID_TO_SUBMIT.getName())
					|| declarationActionVo.getName().trim().equals(EMPLOYEE_DECLARATION_OPERATION.GRID_TO_SUBMIT.getName())
					|| declarationActionVo.getName().trim().equals(ROOMER_DECLARATION_OPERATION.COMMUNITY_COMF_TO_ARCHIVE.getName())
					|| declarationActionVo.getName().trim().equals(RENTER_DECLARATION_OPERATION.COMMUNITY_COMF_TO_ARCHIVE.getName())
					|| declarationActionVo.getName().trim().equals(EMPLOYEE_DECLARATION_OPERATION.COMMUNITY_COMF_TO_ARCHIVE.getName())) {

				// 补录状态,显示右上角图标按钮
				mAction_scan.setVisible(false);
				mAction_idCard.setVisible(true);
				mAppBtn.setText(declarationActionVo.getName());
				mAppBtn.setVisibility(View.VISIBLE);
				if (declarationActionVo.getName().trim().equals(RENTER_DECLARATION_OPERATION.GRID_TO_SUBMIT.getName())
						|| declarationActionVo.getName().trim().equals(ROOMER_DECLARATION_OPERATION.GRID_TO_SUBMIT.getName())
						|| declarationActionVo.getName().trim().equals(EMPLOYEE_DECLARATION_OPERATION.GRID_TO_SUBMIT.getName())) {
					// Submit actions also show the match button as "补充信息" without a tag, which
					// onClick treats as the supplement path.
					mMatchBtn.setText("补充信息");
					mMatchBtn.setSingleLine(true);
					mMatchBtn.setVisibility(View.VISIBLE);
				}

				mAppBtn.setTag(declarationActionVo);
				continue;
			}

			if (!declarationActionVo.getName().trim().equals("关闭")) {
				mAppBtn.setText(declarationActionVo.getName());
				mAppBtn.setVisibility(View.VISIBLE);
				mAppBtn.setTag(declarationActionVo);
			}

		}
	}

	/**
	 * 根据处置按钮code获取数据
	 */
	private void readyTohandle(DeclarationActionVo declarationActionVo) {
		// Picks the fragment for mType, checking the read-only one before the edit one, and asks
		// it for a payload built from the action code. An empty payload sends nothing; the edit
		// path also sets mFlag.
		if (mType.equals("owner")) {
			if (mLandlordBaseInfoFrag != null) {
				String ownerInfo = mLandlordBaseInfoFrag.getOwnerInfo(declarationActionVo.getCode());
				if (!StringUtils.isEmpty(ownerInfo)) {
					handle(ownerInfo);
				}
			} else if (mLandlordBaseInfoEditFrag != null) {
				mFlag = true;
				String ownerInfo = mLandlordBaseInfoEditFrag.getOwnerInfo(declarationActionVo.getCode());
				if (!StringUtils.isEmpty(ownerInfo)) {
					handle(ownerInfo);
				}
			}
		} else if (mType.equals("guest")) {
			if (mLodgerBaseInfoFrag != null) {
				String guestInfo = mLodgerBaseInfoFrag.getGuestInfo(declarationActionVo.getCode());
				if (!StringUtils.isEmpty(guestInfo)) {
					handle(guestInfo);
				}
			} else if (mLodgerBaseInfoEditFrag != null) {
				mFlag = true;
				String guestInfo = mLodgerBaseInfoEditFrag.getGuestInfo(declarationActionVo.getCode());
				if (!StringUtils.isEmpty(guestInfo)) {
					handle(guestInfo);
				}
			}
		} else if (mType.equals("worker")) {
			if (mLodgerBaseInfoFrag != null) {
				String workerInfo = mLodgerBaseInfoFrag.getWorkerInfo(declarationActionVo.getCode());
				if (!StringUtils.isEmpty(workerInfo)) {
					handle(workerInfo);
				}
			} else if (mLodgerBaseInfoEditFrag != null) {
				mFlag = true;
				String workerInfo = mLodgerBaseInfoEditFrag.getWorkerInfo(declarationActionVo.getCode());
				if (!StringUtils.isEmpty(workerInfo)) {
					handle(workerInfo);
				}
			}
		}
	}
}
