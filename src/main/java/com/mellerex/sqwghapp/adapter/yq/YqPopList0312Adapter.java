/*
 * A RecyclerView adapter for lists of person records held as string maps. What each row shows
 * depends on two values fixed at construction: a numeric list type (mType) and a station type
 * compared with the STATION_ constants. The contact-type options are loaded once in each
 * constructor and shared by all rows through the inner holder class. For each row, bindDatas fills
 * the name, ID number, contact type, an in/out state or a labelled time, and a risk status whose
 * colour depends on its code. Taps are forwarded to the listener set by setListener.
 */
package com.mellerex.sqwghapp.adapter.yq;

import static com.mellerex.sqwghapp.ui.fragment.yqCheck.YqImpPopList0312Fragment.STATION_发热门诊;
import static com.mellerex.sqwghapp.ui.fragment.yqCheck.YqImpPopList0312Fragment.STATION_收治医院;
import static com.mellerex.sqwghapp.ui.fragment.yqCheck.YqImpPopList0312Fragment.STATION_集中健康观察点;
import static com.mellerex.sqwghapp.ui.fragment.yqCheck.YqImpPopList0312Fragment.STATION_集中医学观察点;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.TextTranslateUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class YqPopList0312Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Map<String, String>> list;
    private int mType;
    private String mStationType;
    /**
     * The initial empty list is replaced in both constructors by the ordered "yq_contact_type"
     * options, which bindDatas uses to turn contact_type codes into names.
     */
    private List<SelectionItem> list_contact_type = new ArrayList<SelectionItem>();

    MyReportAdapterClickLinstner listener;

    public void setListener(MyReportAdapterClickLinstner listener) {
        this.listener = listener;
    }

    /**
     * When set to 1, the row's date text is overridden with in_point. The three-argument
     * constructor leaves it at 0, which switches that override off.
     */
    private int isYmtFlag = 0;

    public YqPopList0312Adapter(int isYmtFlag, int type, List<Map<String, String>> list, String stationType) {
        this.isYmtFlag = isYmtFlag;
        this.mType = type;
        this.list = list;
        this.mStationType = stationType;
        list_contact_type = SysParamDao.getInstance().getParamListWithSeqByCode("yq_contact_type");
    }

    public YqPopList0312Adapter(int type, List<Map<String, String>> list, String stationType) {
        this.mType = type;
        this.list = list;
        this.mStationType = stationType;
        list_contact_type = SysParamDao.getInstance().getParamListWithSeqByCode("yq_contact_type");
    }

    @NonNull
    @Override
    public TaskListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.com_list_yq_imp_0312, parent, false);
        return new TaskListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TaskListViewHolder) holder).bindDatas(mStationType, mType, position, this.list.get(position), listener, this.isYmtFlag);
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position means a holder is only recycled at the same position.
        // The layout is still the same for every type.
        return position;
    }

    /**
     * Non-static so that bindDatas can read the adapter's list_contact_type. The Context comes
     * from the item view and is used to resolve the status colours.
     */
    private class TaskListViewHolder extends RecyclerView.ViewHolder {
        TextView mTvUserName;
        TextView mTvUserIdNum;
        TextView mTvUserState;
        TextView mTvUserDate;
        TextView mTvUserInState;
        TextView mTvUserType;
        TextView tv_contact_type;
        LinearLayout swipe;
        View view;
        Context mContext;

        public TaskListViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            mContext = itemView.getContext();
            swipe = (LinearLayout) itemView.findViewById(R.id.swipe);
            mTvUserName = (TextView) itemView.findViewById(R.id.list_user_name);
            mTvUserIdNum = (TextView) itemView.findViewById(R.id.list_user_id_num);
            mTvUserState = (TextView) itemView.findViewById(R.id.list_user_state);
            mTvUserDate = (TextView) itemView.findViewById(R.id.list_user_date);
            mTvUserInState = (TextView) itemView.findViewById(R.id.list_user_in_state);
            mTvUserType = (TextView) itemView.findViewById(R.id.list_user_type);
            tv_contact_type = (TextView) itemView.findViewById(R.id.tv_contact_type);
        }

        public void bindDatas(String stationType, int type, int position, Map<String, String> bean, MyReportAdapterClickLinstner listener, int isYmtFlag) {
            String userName = bean.get("username");
            String userIdNum = bean.get("identity_num");
            String inPoint = bean.get("in_point");
            String outPoint = bean.get("out_point");
            String checkTime = bean.get("check_time");
            // An explicit empty string clears any name left by a recycled row when this record has
            // none.
            if (!StringUtils.isEmpty(userName)) {
                mTvUserName.setText(TextTranslateUtils.name(userName));
            } else {
                mTvUserName.setText("");
            }
            // The contact-type view is first made visible and then hidden when no option name
            // matches. This resets the visibility a recycled row may have left behind. The text is
            // set either way.
            String contact_type = AntStringUtils.getByKey(bean, "contact_type");
            String selectionItemNameByCode = AntStringUtils.getSelectionItemNameByCode(list_contact_type, contact_type);
            tv_contact_type.setVisibility(View.VISIBLE);
            if (AntStringUtils.isEmpty(selectionItemNameByCode)) {
                tv_contact_type.setVisibility(View.GONE);
            }
            tv_contact_type.setText(selectionItemNameByCode);

            // Type 1 shows only the in/out state word. The word is chosen by register_static ("1"
            // versus anything else) and by which station constant matches. If no station constant
            // matches, setText is not called and the view keeps its earlier text.
            if (type == 1) {
                mTvUserInState.setVisibility(View.VISIBLE);
                mTvUserType.setVisibility(View.GONE);
                mTvUserDate.setVisibility(View.GONE);
                if ("1".equals(bean.get("register_static"))) {
                    if (STATION_收治医院.equals(stationType)) {
                        mTvUserInState.setText("在治");
                    } else if (STATION_发热门诊.equals(stationType)) {
                        mTvUserInState.setText("在治");
                    } else if (STATION_集中医学观察点.equals(stationType)) {
                        mTvUserInState.setText("接收");
                    } else if (STATION_集中健康观察点.equals(stationType)) {
                        mTvUserInState.setText("入住");
                    }
                } else {
                    if (STATION_收治医院.equals(stationType)) {
                        mTvUserInState.setText("出院");
                    } else if (STATION_发热门诊.equals(stationType)) {
                        mTvUserInState.setText("出院");
                    } else if (STATION_集中医学观察点.equals(stationType)) {
                        mTvUserInState.setText("转出");
                    } else if (STATION_集中健康观察点.equals(stationType)) {
                        mTvUserInState.setText("退房");
                    }
                }
            } else if (type == 4) {
                mTvUserInState.setVisibility(View.GONE);
                mTvUserType.setVisibility(View.GONE);
                mTvUserDate.setVisibility(View.GONE);
            } else if (type == 5 || type == 6) {
                mTvUserInState.setVisibility(View.GONE);
                mTvUserType.setVisibility(View.VISIBLE);
                mTvUserDate.setVisibility(View.VISIBLE);
                mTvUserType.setText("登记时间");
                if (!StringUtils.isEmpty(checkTime) && checkTime.length() > 16) {
                    mTvUserDate.setText(checkTime.substring(0, 16));
                } else {
                    mTvUserDate.setText(checkTime);
                }
            } else {
                // Every other type shows a label plus a date. Type 2 uses in_point, and any other
                // type uses out_point. The exception is the 发热门诊 station, whose out branch shows
                // in_point under an admission label.
                mTvUserInState.setVisibility(View.GONE);
                mTvUserType.setVisibility(View.VISIBLE);
                mTvUserDate.setVisibility(View.VISIBLE);
                if (type == 2) {
                    if (!StringUtils.isEmpty(inPoint) && inPoint.length() > 16) {
                        mTvUserDate.setText(inPoint.substring(0, 16));
                    } else {
                        mTvUserDate.setText(inPoint);
                    }
                    if (STATION_收治医院.equals(stationType)) {
                        mTvUserType.setText("入院时间");
                    } else if (STATION_发热门诊.equals(stationType)) {
                        // For type 2 at the 发热门诊 station, the label and date views are hidden
                        // after the date text was already set.
                        mTvUserInState.setVisibility(View.GONE);
                        mTvUserType.setVisibility(View.GONE);
                        mTvUserDate.setVisibility(View.GONE);
                    } else if (STATION_集中医学观察点.equals(stationType)) {
                        mTvUserType.setText("接收时间");
                    } else if (STATION_集中健康观察点.equals(stationType)) {
                        mTvUserType.setText("入住时间");
                    }
                } else {
                    if (!StringUtils.isEmpty(outPoint) && outPoint.length() > 16) {
                        mTvUserDate.setText(outPoint.substring(0, 16));
                    } else {
                        mTvUserDate.setText(outPoint);
                    }
                    if (STATION_收治医院.equals(stationType)) {
                        mTvUserType.setText("出院时间");
                    } else if (STATION_发热门诊.equals(stationType)) {
                        mTvUserType.setText("入院时间");
                        if (!StringUtils.isEmpty(inPoint) && inPoint.length() > 16) {
                            mTvUserDate.setText(inPoint.substring(0, 16));
                        } else {
                            mTvUserDate.setText(inPoint);
                        }
                    } else if (STATION_集中医学观察点.equals(stationType)) {
                        mTvUserType.setText("转出时间");
                    } else if (STATION_集中健康观察点.equals(stationType)) {
                        mTvUserType.setText("退房时间");
                    }
                }
            }
            // Type 72 has already passed through the generic out_point branch. Here only the label
            // is hidden, so the date stays visible.
            if (type == 72) {
                mTvUserType.setVisibility(View.GONE);
            }
            // This runs after every type branch, so with the flag on, in_point replaces the date
            // text chosen above, again cut to 16 characters. Visibility is left as the type
            // branches set it.
            if (1 == isYmtFlag) {
                if (!StringUtils.isEmpty(inPoint) && inPoint.length() > 16) {
                    mTvUserDate.setText(inPoint.substring(0, 16));
                } else {
                    mTvUserDate.setText(inPoint);
                }
            }

            // The status text is the name looked up for check_handle_sugg, or empty when the
            // lookup fails. The colour is blue for an empty code or for "10", "12" and "14", and
            // red for anything else. For example, "8" is shown in red.
            SelectionItem itemVo_check_handle_sugg = SysParamDao.getInstance().getParamByCode("yq_check_handle_sugg", bean.get("check_handle_sugg"));
            String check_handle_sugg_name = itemVo_check_handle_sugg == null ? "" : itemVo_check_handle_sugg.getName();
            String state = bean.get("check_handle_sugg");
            if (StringUtils.isEmpty(state)) {
                mTvUserState.setTextColor(mContext.getColor(R.color.blueCode));
            } else if ("10".equals(state) || "12".equals(state) || "14".equals(state)) {
                mTvUserState.setTextColor(mContext.getColor(R.color.blueCode));
            } else {
                mTvUserState.setTextColor(mContext.getColor(R.color.redCode));
            }
            mTvUserState.setText(check_handle_sugg_name);
            // Cleared explicitly so a recycled row does not keep another person's ID number.
            if (!StringUtils.isEmpty(userIdNum)) {
                mTvUserIdNum.setText(TextTranslateUtils.idNum(userIdNum));
            } else {
                mTvUserIdNum.setText("");
            }
            // A new listener is set on each bind, capturing this row's position and map for
            // onClickTask.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickTask(v, position, bean);

                }
            });
        }

        /**
         * 判断人员是否在住院
         *
         * @param inTime  入院时间
         * @param outTime 出院时间
         */
        private boolean checkIsInHosptial(String inTime, String outTime) {
            // An empty out time is checked first, so a person with no out time counts as in
            // hospital even when the in time is also empty. Otherwise the person is in hospital
            // only when the in time is strictly later than the out time. Equal times give false.
            if (StringUtils.isEmpty(outTime)) {
                return true;
            }
            if (StringUtils.isEmpty(inTime)) {
                return false;
            }
            Date inDate = DateUtils.convertStringtoDate(inTime);
            Date outDate = DateUtils.convertStringtoDate(outTime);
            return inDate.getTime() > outDate.getTime();
        }
    }

    /**
     * Callbacks for row actions. This adapter only calls onClickTask.
     */
    public interface MyReportAdapterClickLinstner {
        public void onClickTask(View view, int position, Map<String, String> bean);

        public void onDeleteTask(View view, int position, Map<String, String> bean);
    }

}
