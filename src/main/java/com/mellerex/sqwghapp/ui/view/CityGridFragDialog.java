/*
 * A dialog for picking an address through cascading spinners: province, city, area, then, only
 * when the city code equals gzCityCode, street and community, followed by free-text detail. The
 * province and city levels are fetched from the server on a background task, whose result fills
 * the next spinner down. Street and community levels are read from SysGridDao on the main thread.
 * Selecting an item clears the levels below it and reloads the next one. The confirm button joins
 * the current selections and the typed text into one string for the ItemClick callback.
 */
package com.mellerex.sqwghapp.ui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.entity.CityNode;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.utils.JSONUtill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityGridFragDialog extends DialogFragment {
    private static final String TAG = "CityGridFragDialog";//日志标签
    View rootView;

    private Activity mActivity;
    private ProgressDialog mDialog;


    /**
     * The latest selection at each level. getDetailAddress reads all of these, and the area and
     * street listeners reset the levels below them to null.
     */
    private CityNode currentProvide = null;
    private CityNode currentCity = null;
    private CityNode currentArea = null;
    private SelectionItem currentStreet = null;
    private SelectionItem currentCommunity = null;
    private String currentAddress = "";
    /**
     * These lists back the spinners. Each listener indexes them by position, so a list must be
     * refilled before its spinner's adapter is set again.
     */
    private List<CityNode> listProvide = new ArrayList<CityNode>();
    private List<CityNode> listCity = new ArrayList<CityNode>();
    private List<CityNode> listArea = new ArrayList<CityNode>();
    private List<SelectionItem> listStreet = new ArrayList<SelectionItem>();
    private List<SelectionItem> listCommunity = new ArrayList<SelectionItem>();


    private View llayout_provide, llayout_city, llayout_area, llayout_street, llayout_community, llayout_address;

    private Spinner tv_provide;
    private Spinner tv_city;
    private Spinner tv_area;
    private Spinner tv_street;
    private Spinner tv_community;
    private EditText et_address;

    private View yq_sure_btn, yq_unsure_btn;

    private ItemClick mItemClick;

    /**
     * These two codes choose the default province and city index after loading. gzCityCode also
     * decides whether the street and community rows are shown and filled.
     */
    private static String gzCityCode = "440100";//广州市编码
    private static String gdProviceCode = "440000";//广东省编码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initWindow();
        rootView = inflater.inflate(R.layout.dialog_city_grid, container);


        initViews();


        return rootView;
    }


    /**
     * Replaces the province list with the caller's data and clears the address before showing.
     * initViews later builds the province spinner from that list, with gdProviceCode as the
     * default.
     */
    public void show(FragmentManager manager, List<CityNode> listData, ItemClick mItemClick) {
        listProvide.clear();
        listProvide.addAll(listData);
        this.mItemClick = mItemClick;
        currentAddress = "";
        show(manager, "CityGridFragDialog");

    }


    public void setItemClick(ItemClick mItemClick) {
        this.mItemClick = mItemClick;
    }

    /**
     * Sizes the dialog to 90% of the screen width; the height is left as the window's own value.
     * It runs from onCreateView, so getDialog() already exists and the title feature can still be
     * removed before content is inflated.
     */
    private void initWindow() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        Point point = getHeight();
        lp.width = (int) (point.x * 0.9);

        window.setAttributes(lp);
    }

    private void initViews() {

        llayout_provide = findViewById(R.id.llayout_provide);
        llayout_city = findViewById(R.id.llayout_city);
        llayout_area = findViewById(R.id.llayout_area);
        llayout_street = findViewById(R.id.llayout_street);
        llayout_community = findViewById(R.id.llayout_community);
        llayout_address = findViewById(R.id.llayout_address);

        tv_provide = (Spinner) findViewById(R.id.tv_provide);
        tv_city = (Spinner) findViewById(R.id.tv_city);
        tv_area = (Spinner) findViewById(R.id.tv_area);
        tv_street = (Spinner) findViewById(R.id.tv_street);
        tv_community = (Spinner) findViewById(R.id.tv_community);
        et_address = (EditText) findViewById(R.id.et_address);
        yq_sure_btn = findViewById(R.id.yq_sure_btn);
        yq_unsure_btn = findViewById(R.id.yq_unsure_btn);
        // A single progress dialog shared by every GetOriginPlaceProvideTask: it is shown in
        // onPreExecute and dismissed in onPostExecute.
        mDialog = new ProgressDialog(mActivity);
        initSpanner();

        yq_sure_btn.setOnClickListener(onClickListener);
        yq_unsure_btn.setOnClickListener(onClickListener);
        et_address.setText(currentAddress);
        //设置默认值
        int provideIndex = getCityIndexByCode(listProvide, gdProviceCode);

        // Setting this adapter triggers the province listener, which starts the city load. The
        // rest of the cascade follows from that.
        UIHelper.setSpinnerAdaterbyCityNode(tv_provide, listProvide, mActivity, provideIndex);

    }

    private void initSpanner() {
        tv_provide.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing listCity before the async load means the city listener's empty-list
                // guard ignores any selection made before the new cities arrive.
                currentProvide = listProvide.get(position);

                listCity.clear();
                // 初始化数据，
                loadCityData(currentProvide.code, 4);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tv_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This guard exists because listCity is emptied while the city request is in
                // flight.
                if (listCity.size() <= 0)
                    return;
                currentCity = listCity.get(position);


                //初始化地区
                listArea.clear();
                // The area list is requested with len "2", so doInBackground marks the result as
                // type 2 and it lands in the area spinner.
                loadCityData(currentCity.code, 2);


                // Only the city matching gzCityCode has street and community data. For any other
                // city, both rows are hidden.
                if (gzCityCode.equals(currentCity.code)) {
                    //广卅市，显示街道和小区
                    llayout_street.setVisibility(View.VISIBLE);
                    llayout_community.setVisibility(View.VISIBLE);

                } else {
                    llayout_street.setVisibility(View.GONE);
                    llayout_community.setVisibility(View.GONE);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tv_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the area discards the street and community choices, so getDetailAddress
                // never mixes a new area with an old street.
                currentArea = listArea.get(position);

                listStreet.clear();
                listCommunity.clear();
                currentStreet = null;
                currentCommunity = null;

                if (currentCity != null) {
                    if (gzCityCode.equals(currentCity.code)) {

                        String code = currentArea.code;
                        // Builds the grid code by inserting a dash after the first four digits.
                        // For example, area code "440103" becomes "4401-03".
                        String gridCode = String.format("%s-%s", code.substring(0, 4), code.substring(4, code.length()));
                        // The streets are the children of the grid found for that code. A null
                        // result means no matching grid, and then both the street and community
                        // spinners are reset to empty lists.
                        List<SelectionItem> listTmp = loadStreen(gridCode);
                        if (listTmp != null) {
                            listStreet.addAll(listTmp);
                            UIHelper.setSpinnerAdaterGravatyRight(tv_street, listStreet, mActivity, 0);
                        } else {
                            UIHelper.setSpinnerAdaterGravatyRight(tv_street, listStreet, mActivity, 0);
                            UIHelper.setSpinnerAdaterGravatyRight(tv_community, listCommunity, mActivity, 0);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tv_street.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The communities are loaded the same way as the streets: the street's own code is
                // looked up as a grid, and its children are listed.
                currentStreet = listStreet.get(position);
                listCommunity.clear();
                currentCommunity = null;
                if (currentCity != null) {
                    if (gzCityCode.equals(currentCity.code)) {
                        List<SelectionItem> listTmp = loadStreen(currentStreet.getCode());
                        if (listTmp != null) {
                            listCommunity.addAll(listTmp);
                            UIHelper.setSpinnerAdaterGravatyRight(tv_community, listCommunity, mActivity, 0);
                        } else {
                            UIHelper.setSpinnerAdaterGravatyRight(tv_community, listCommunity, mActivity, 0);
                        }
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tv_community.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When the community list is empty, currentCommunity keeps its previous value,
                // which is the null set by the area or street listener.
                if (listCommunity.size() > 0) {

                    currentCommunity = listCommunity.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yq_sure_btn:
                    // The address is only built when a callback is set. The dialog is dismissed
                    // either way.
                    if (mItemClick != null) {
                        String retStr = getDetailAddress();
                        mItemClick.itemClick(retStr);
                    }
                    dismiss();
                case R.id.yq_unsure_btn:
                    dismiss();
                    break;
            }
        }
    };


    // 根据编码获取地区在列表中的下标
    private int getCityIndexByCode(List<CityNode> list, String code) {
        if (list.size() <= 0)
            return -1;

        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (code.equals(list.get(i).code))
                return i;
        }
        return 0;
    }

    /**
     * Concatenates the chosen values with no separators, skipping null levels, then appends the
     * typed detail. For example, province, city and area values with no street give
     * "<province><city><area><typed text>".
     */
    private String getDetailAddress() {
        String retStr = "";
        if (currentProvide != null)
            retStr = retStr + currentProvide.value;

        if (currentCity != null)
            retStr = retStr + currentCity.value;
        if (currentArea != null)
            retStr = retStr + currentArea.value;
        if (currentStreet != null)
            retStr = retStr + currentStreet.getName();
        if (currentCommunity != null)
            retStr = retStr + currentCommunity.getName();
        retStr = retStr + et_address.getText().toString();
        return retStr;
    }

    /**
     * 请求平台数据，获取下级地区
     */
    private void loadCityData(String districtCode, int type) {
        // The level is passed as a string because AsyncTask takes String varargs. doInBackground
        // reads it back as params[1].
        new GetOriginPlaceProvideTask().execute(districtCode, "" + type);
    }

    private List<SelectionItem> loadStreen(String gridCode) {
        // Runs a synchronous SysGridDao lookup on the calling (UI) thread. It returns null when no
        // grid has the given code.
        SysGrid sysGrid = SysGridDao.getInstance().getGridByCODE(gridCode);


        if (sysGrid != null) {
            return SysGridDao.getInstance().getListByParentID(sysGrid.getId());
        }

        return null;
    }

    /**
     * Despite its name, this returns the full display size: x is the width and y is the height.
     */
    private Point getHeight() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }


    /**
     * Fetches one level of districts and routes the result by type: 0 refills provinces, 1 refills
     * cities, 2 refills areas. type is set in doInBackground before onPostExecute reads it.
     */
    public class GetOriginPlaceProvideTask extends AsyncTask<String, Integer, HttpBasicVo> {
        private AppException mException = null;

        private int type = 0;//类型，0为省，1为市，2为区
        private String districtCode = "";//地区CODE

        @Override
        protected void onPreExecute() {

            mDialog.setMessage("正在获取数据...");
            mDialog.setMax(100);
            mDialog.setProgress(1);
            mDialog.show();
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mDialog.dismiss();

            if (result == null) {
                return;
            }
            // A null result (the request threw) or a non-success code leaves every list and
            // spinner unchanged.
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                List<CityNode> listCitynodes = Utility.jsonToBeanList(result.getData(), CityNode.class);
                if (listCitynodes != null) {
                    // loadCityData always passes two parameters, so its results arrive as type 1
                    // or 2. Type 0 needs an execute() with no parameters.
                    if (type == 0) {
                        listProvide.clear();
                        listProvide.addAll(listCitynodes);
                        int provideIndex = getCityIndexByCode(listProvide, gdProviceCode);
                        UIHelper.setSpinnerAdaterbyCityNode(tv_provide, listProvide, mActivity, provideIndex);

                    } else if (1 == type) {
                        listCity.clear();
                        listCity.addAll(listCitynodes);
                        if (currentProvide != null) {
                            // When the selected province is the one matching gdProviceCode, the
                            // city matching gzCityCode is preselected. Otherwise the first city is
                            // used.
                            if (gdProviceCode.equals(currentProvide.code)) {
                                int cityIndex = getCityIndexByCode(listCity,gzCityCode);
                                UIHelper.setSpinnerAdaterbyCityNode(tv_city, listCity, mActivity,cityIndex);
                            } else {
                                UIHelper.setSpinnerAdaterbyCityNode(tv_city, listCity, mActivity, 0);
                            }
                        } else {
                            UIHelper.setSpinnerAdaterbyCityNode(tv_city, listCity, mActivity, 0);
                        }

                    } else if (2 == type) {
                        listArea.clear();
                        listArea.addAll(listCitynodes);

                        int size = listArea.size();
                        for (int i = 0; i < size; i++) {
                            // Removes only the first entry labelled 市辖区 and stops there. The break
                            // also keeps the loop from reading past the list end, since size was
                            // taken before the removal.
                            if ("市辖区".equals(listArea.get(i).value)) {
                                listArea.remove(i);
                                break;
                            }
                        }

                        // The area spinner is built with index -1 rather than a default code
                        // index.
                        UIHelper.setSpinnerAdaterbyCityNode(tv_area, listArea, mActivity,-1);
                    }

                }

            } else {
                int statusCode = result.getResponseCode();
            }

        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            // Two parameters mean a child-district query with districtCode and len. Any other
            // parameter count switches to the province method with an empty body.
            String param = "", method = "queryDistrictCode";
            if (params != null && params.length == 2) {
                type = 1;
                districtCode = params[0];
                Map<String, String> map = new HashMap<String, String>();
                map.put("districtCode", params[0]);
                map.put("len", params[1]);
                param = JSONUtill.ObjToJson(map);
                // Any len other than "2" keeps type 1. So the len 4 sent by the province listener
                // is treated as a city list.
                if ("2".equals(params[1])) {
                    type = 2;
                }

            } else {
                //无参数时获取省份列表
                method = "hukouProvince";
                param = "";
            }

            try {
                // Network work runs here, off the main thread. An AppException is kept in
                // mException and turned into a null result.
                return EvaluateBll.getComDbByQueryParam(param, method);
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
            }
            return null;
        }
    }

    public interface ItemClick {
        public void itemClick(String str);
    }

    /**
     * Looks up views inside the inflated layout. It is only valid after onCreateView has set
     * rootView. The cast is unchecked, so a wrong target type fails at the assignment.
     */
    public final <T extends View> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

}
