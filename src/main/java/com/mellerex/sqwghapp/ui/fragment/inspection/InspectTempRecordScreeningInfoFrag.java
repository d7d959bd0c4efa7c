/*
 * A search-filter form for temporary duty records: a start date, an end date and an inspection
 * place. Values from earlier searches arrive as arguments, and the screenCheck JSON string refills
 * the fields. The two calendar icons open date pickers that write yyyy-MM-dd text into the date
 * rows. Pressing search reads the three fields and builds a list fragment from them. It also
 * builds a fresh copy of this form that carries the same values, and passes both to the host
 * InspectRecordInquireActivity.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectRecordInquireActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>临时执勤记录 筛选
 */
public class InspectTempRecordScreeningInfoFrag extends Fragment implements android.view.View.OnClickListener {
    // 筛选的数据 开始时间
    public static final String ARG_STARTTIME = "startTime";
    // 筛选的数据 结束时间
    public static final String ARG_ENDTIME = "endTime";
    // 筛选的数据 检查地点
    public static final String ARG_INSPECTION_PLACE = "inspection_place";
    // 筛选的数据 返回界面。
    public static final String ARG_SCREENCHECK = "screenCheck";

    /**
     * Root of the inflated layout; initView searches it for every row, so it must be set before
     * initView runs.
     */
    private View view;
    private Context mContext;

    /**
     * Each row holds child views with the ids item_name, item_content, item_img and item_sign; the
     * place row's item_content is used as an editable field, the date rows' as plain text.
     */
    private View mStartTime, mEndTime, mInspectionPlace;
    private TextView mStartTime_TextView, mEndTime_TextView;
    private ImageView mStartTime_img, mEndTime_img;
    private EditText mInspectionPlace_EditText;
    private Button mSearch_Button;

    private Calendar mCalendar;
    private DatePickerDialog mStartDialog, mEndDialog;
    /**
     * Last confirmed dialog picks, with the 0-based month that DatePicker returns; they are read
     * only after the matching isFirst flag has been cleared.
     */
    private int yearStart, monthStart, dayStart, yearEnd, monthEnd, dayEnd;

    /**
     * JSON text of the form values from an earlier search; initData parses it to refill the
     * fields, and onClick replaces it before handing it to the new copy of this form.
     */
    private String screencheck;

    // 筛选的数据 开始时间
    private String condition_startTime = "";
    // 筛选的数据 结束时间
    private String condition_endTime = "";
    // 筛选的数据 检查地点
    private String condition_inspection_place = "";

    /**
     * Holds the raw field values at search time; the end date is stored without the time suffix so
     * that a refilled form shows only the date.
     */
    private JSONObject mScreendata;

    /**
     * While isFirstStart or isFirstEnd is true, the matching dialog opens on today's date; after
     * the first confirm it reopens on the last picked date.
     */
    private boolean isFirstStart = true;// 第一次 打开dialog
    private boolean isFirst = true;// 第一次 打开dialog
    private boolean isFirstEnd = true;// 第一次 打开dialog

    /**
     * Packs the three filter values and the JSON snapshot into the arguments Bundle, so they come
     * back in onCreate.
     */
    public static InspectTempRecordScreeningInfoFrag newInstance(String startTime, String endTime, String inspection_place, String screenCheck) {
        InspectTempRecordScreeningInfoFrag fragment = new InspectTempRecordScreeningInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_STARTTIME, startTime);
        args.putString(ARG_ENDTIME, endTime);
        args.putString(ARG_INSPECTION_PLACE, inspection_place);
        args.putString(ARG_SCREENCHECK, screenCheck);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the condition fields keep their empty-string defaults; a key missing
        // from the Bundle gives null instead.
        if (getArguments() != null) {
            condition_startTime = getArguments().getString(ARG_STARTTIME);
            condition_endTime = getArguments().getString(ARG_ENDTIME);
            condition_inspection_place = getArguments().getString(ARG_INSPECTION_PLACE);

            screencheck = getArguments().getString(ARG_SCREENCHECK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // initView must run before initData, which writes into the views it looks up, and before
        // initEvent, which needs the search button.
        view = inflater.inflate(R.layout.frag_inspect_record_screening_new, container, false);
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The icon listeners are set here, after onCreateView has filled mStartTime_img and
        // mEndTime_img.
        mStartTime_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog_start_date();
            }
        });
        mEndTime_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog_end_date();
            }
        });
    }

    private void initView() {
        mStartTime = view.findViewById(R.id.frag_inspect_record_screening_startTime);
        mEndTime = view.findViewById(R.id.frag_inspect_record_screening_endTime);
        mInspectionPlace = view.findViewById(R.id.frag_inspect_record_screening_inspection_place);

        mStartTime_TextView = (TextView) mStartTime.findViewById(R.id.item_content);
        mStartTime_img = (ImageView) mStartTime.findViewById(R.id.item_img);
        mStartTime_img.setImageResource(R.drawable.ic_calendar);

        mEndTime_TextView = (TextView) mEndTime.findViewById(R.id.item_content);
        mEndTime_img = (ImageView) mEndTime.findViewById(R.id.item_img);
        mEndTime_img.setImageResource(R.drawable.ic_calendar);

        mInspectionPlace_EditText = (EditText) mInspectionPlace.findViewById(R.id.item_content);

        mSearch_Button = (Button) view.findViewById(R.id.frag_inspect_record_screening_search);

        // Writes each row's label; the place row keeps its item_img child untouched, so only the
        // date rows show a calendar icon.
        setViewNameConfig(mStartTime, "开始时间");
        setViewNameConfig(mEndTime, "结束时间");
        setViewNameConfig(mInspectionPlace, "盘查地点");

        setItemSignInvisival(mStartTime);
        setItemSignInvisival(mEndTime);
        setItemSignInvisival(mInspectionPlace);

    }

    /**
     * Skips quietly when the row has no item_name child or the label is null.
     */
    private void setViewNameConfig(View view, String string) {
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        if (string != null && itemName != null) {
            itemName.setText(string);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the sign keeps its space and the rows stay aligned.
     */
    private void setItemSignInvisival(View view) {
        TextView itemSign = (TextView) view.findViewById(R.id.item_sign);
        if (itemSign != null) {
            itemSign.setVisibility(View.INVISIBLE);
        }
    }

    private void initData() {
        // Resets the snapshot to three empty values, so onClick always has an object to fill even
        // when no earlier JSON exists.
        initScreenData();
        // 筛选条件数据
        JSONObject jsonObject = null;
        try {
            // An empty or missing screenCheck clears all three fields; a key missing from the JSON
            // throws JSONException, which is printed, and any fields after that key are left
            // unchanged.
            jsonObject = !StringUtils.isEmpty(screencheck) ? new JSONObject(screencheck) : null;

            mStartTime_TextView.setText(jsonObject == null ? "" : jsonObject.getString("startTime"));
            mEndTime_TextView.setText(jsonObject == null ? "" : jsonObject.getString("endTime"));
            mInspectionPlace_EditText.setText(jsonObject == null ? "" : jsonObject.getString("inspection_place"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initScreenData() {
        mScreendata = new JSONObject();
        try {
            mScreendata.put("startTime", "");
            mScreendata.put("endTime", "");
            mScreendata.put("inspection_place", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        mSearch_Button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_inspect_record_screening_search:

                // Reads the fields as displayed, so a date row holds either yyyy-MM-dd from a
                // dialog or the text restored from the snapshot.
                condition_startTime = mStartTime_TextView.getText().toString();
                condition_endTime = mEndTime_TextView.getText().toString();
                condition_inspection_place = mInspectionPlace_EditText.getText().toString();
                try {
                    mScreendata.put("startTime", condition_startTime);
                    mScreendata.put("endTime", condition_endTime);
                    mScreendata.put("inspection_place", condition_inspection_place);

                    // A non-empty end date gets the last second of its day appended, so a value
                    // like yyyy-MM-dd becomes yyyy-MM-dd 23:59:59 and the whole chosen day falls
                    // inside the range.
                    if (!StringUtils.isEmpty(condition_endTime)) {
                        condition_endTime += " 23:59:59";
                    } else {
                        condition_endTime = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The snapshot is serialized after the puts, so it holds the bare end date rather
                // than the suffixed one.
                screencheck = mScreendata.toString();

                // The list gets the suffixed end time, while the new form copy gets the same
                // conditions plus the snapshot it needs to refill itself.
                switchFragment(InspecTempRecordInquireListViewFrag.newInstance(condition_startTime, condition_endTime, condition_inspection_place), newInstance(condition_startTime, condition_endTime, condition_inspection_place, screencheck));
                break;
            default:
                break;
        }
    }

    /**
     * 界面加载
     *
     * @param inspecTempRecordInquireListViewFrag
     */
    private void switchFragment(InspecTempRecordInquireListViewFrag inspecTempRecordInquireListViewFrag, InspectTempRecordScreeningInfoFrag fragment) {
        // If the fragment is detached, or the host is any other activity, nothing happens and the
        // search is dropped.
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof InspectRecordInquireActivity) {
            InspectRecordInquireActivity fca = (InspectRecordInquireActivity) getActivity();
            fca.switchContentTemp(inspecTempRecordInquireListViewFrag, fragment);
        }
    }

    private void showDialog_start_date() {
        mStartDialog = null;
        mCalendar = Calendar.getInstance();
        // mCalendar supplies today's date only on the first open; later opens use yearStart,
        // monthStart and dayStart.
        if (isFirstStart) {
            mStartDialog = new DatePickerDialog(mContext, null, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        } else {
            mStartDialog = new DatePickerDialog(mContext, null, yearStart, monthStart, dayStart);
        }
        // The dialog is built with a null date listener, so the picked date is read here from the
        // picker itself when the user confirms.
        mStartDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = mStartDialog.getDatePicker();
                yearStart = datePicker.getYear();
                monthStart = datePicker.getMonth();
                dayStart = datePicker.getDayOfMonth();

                /**
                 * 为数字加上 "0"
                 */
                String mon, day;
                // DatePicker months run from 0, hence the +1, and single digits are zero-padded;
                // month index 2 with day 5 yields -03-05 after the year.
                if (monthStart + 1 < 10) {
                    mon = "0" + (monthStart + 1);
                } else {
                    mon = "" + (monthStart + 1);
                }
                if (dayStart < 10) {
                    day = "0" + dayStart;
                } else {
                    day = "" + dayStart;
                }

                mStartTime_TextView.setText(yearStart + "-" + mon + "-" + day);
                // The flag is cleared only on confirm, so cancelling before any confirm keeps the
                // dialog opening on today.
                isFirstStart = false;
            }
        });
        // Cancel only closes the dialog; the text, the stored picks and the flag stay as they
        // were.
        mStartDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        mStartDialog.setTitle("选择盘查开始时间");
        mStartDialog.show();
    }

    private void showDialog_end_date() {
        mEndDialog = null;
        mCalendar = Calendar.getInstance();
        // Follows the same rules as the start dialog, using its own flag and yearEnd, monthEnd and
        // dayEnd, so the two dates are remembered separately.
        if (isFirstEnd) {
            mEndDialog = new DatePickerDialog(mContext, null, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(mCalendar.DAY_OF_MONTH));
        } else {
            mEndDialog = new DatePickerDialog(mContext, null, yearEnd, monthEnd, dayEnd);
        }
        mEndDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = mEndDialog.getDatePicker();
                yearEnd = datePicker.getYear();
                monthEnd = datePicker.getMonth();
                dayEnd = datePicker.getDayOfMonth();
                /**
                 * 为数字加上 "0"
                 */
                String mon, day;
                // Same padding as the start date; month index 10 with day 9 gives -11-09 after the
                // year.
                if (monthEnd + 1 <10) {
                    mon = "0" + (monthEnd + 1);
                } else {
                    mon = "" + (monthEnd + 1);
                }
                if (dayEnd < 10) {
                    day = "0" + dayEnd;
                } else {
                    day = "" + dayEnd;
                }

                mEndTime_TextView.setText(yearEnd + "-" + mon + "-" + day);
                isFirstEnd = false;
            }
        });
        mEndDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        mEndDialog.setTitle("选择盘查结束时间");
        mEndDialog.show();
    }

}
