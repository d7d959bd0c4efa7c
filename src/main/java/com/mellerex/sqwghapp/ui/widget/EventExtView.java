/*
 * Builds a dynamic form of extension fields from a list of tag groups and reads the entered values
 * back out. Each addExtView overload clears the layout and mViewList and records its mode state
 * (values, mType, enable). Each group then becomes a ClickToRetractView whose vertical content
 * holds one row per ExtTagObjectVo, picked by its column type, or a read-only text row when mType
 * is "detail". Every row is tagged with its ExtTagObjectVo and kept in mViewList in creation
 * order. getExtData and getExtDataList walk that list, dispatch on the same type and pack each
 * answer either as an "id_i_value" string or as a record map. Because values, mType and enable
 * persist across calls, earlier calls affect how later overloads build rows.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.ext.ExtTagObjectVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventExtView extends LinearLayout implements View.OnClickListener
{
    /**
     * Packed strings of the form id_x_value, set by the vals overloads; while non-null,
     * setDefValueToView copies the third segment into each matching item before its row is built.
     */
    private String[] values = null; //表单数据
    /**
     * One row view per tag object, in build order across all groups; the extraction methods index
     * their output by this order, so it is cleared each time the rows are rebuilt.
     */
    private List<View> mViewList = new ArrayList<View>();
    /**
     * Written into every record map as cat_id by packageDataToMap; only getExtDataList assigns it.
     */
    private String mExtCategoryId;
    /**
     * Written into every record map as ext_object_id; only getExtDataList assigns it.
     */
    private String mCitypartId;
    private Context mContext;
    /**
     * Kept so a serial number set before the serial_no row exists is still written into it when
     * initTextView builds that row.
     */
    private String mSerielNo;
    /**
     * Captured from the row whose tag code is serial_no so setSerialNo can update it later; stays
     * null if the form has no such row.
     */
    private EditText et_serialNo;
    /**
     * Captured from the row with tag code area; gets the two-decimal watcher from addWatcher.
     */
    private EditText et_area;
    /**
     * Captured from the row with tag code volume; gets the same two-decimal watcher as et_area.
     */
    private EditText et_volume;
    private View mView;
    /**
     * When equal to "detail", every row is built by initDetailView and followed by a divider; only
     * the three-argument vals overload sets it.
     */
    private String mType;
    // for 表单详情状态
    private boolean enable = true;

    /**
     * Written as the middle segment of every string from packageData; only setI changes it.
     */
    private int i = 0; // 用于多次循环增加相同的字段
    public EventExtView(Context context)
    {
        super(context);
        // mContext inflates every row and is cast to Activity in showDialog, so date rows need an
        // Activity context.
        mContext = context;
    }

    public EventExtView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public EventExtView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
    }

    private void initView(Context context)
    {
    }

    /*
     * 增加查看详情展示
     */

    public void addExtView(List<ExtTagGroupVo> extFormVoList,boolean enable){
        // Clearing both the layout and mViewList keeps the extraction indexes aligned with the
        // rows now shown.
        removeAllViews();
        mViewList.clear();
        // Stored so each row builder below reads it when enabling its input; it stays in effect
        // for later overload calls that do not pass it.
        this.enable = enable;
        this.setEnabled(enable);
        this.setClickable(this.enable);
        // A null or empty list leaves the view empty, and getExtData then returns null.
        if (null != extFormVoList && extFormVoList.size() > 0)
        {
            for (ExtTagGroupVo extFormVo : extFormVoList)
            {
                initNewView(extFormVo);
            }
        }
    }

    // 查询后填入表单
    public void addExtView(List<ExtTagGroupVo> extFormVoList, String[] vals)
    {
        removeAllViews();
        mViewList.clear();
        // The packed strings are applied per item inside initNewContent, so they must be set
        // before the loop runs.
        this.values = vals;
        if (null != extFormVoList && extFormVoList.size() > 0)
        {
            for (ExtTagGroupVo extFormVo : extFormVoList)
            {
                initNewView(extFormVo);
            }
        }
    }

    // 查询后填入表单
    public void addExtView(List<ExtTagGroupVo> extFormVoList, String[] vals,String type)
    {
        removeAllViews();
        mViewList.clear();
        this.values = vals;
        // Passing "detail" switches every row to the read-only text form with a divider after
        // each.
        this.mType = type;
        if (null != extFormVoList && extFormVoList.size() > 0)
        {
            for (ExtTagGroupVo extFormVo : extFormVoList)
            {
                initNewView(extFormVo);
            }
        }
    }

    /**
     * Rebuilds rows using whatever values, mType and enable earlier calls left behind.
     */
    public void addExtView(List<ExtTagGroupVo> extFormVoList)
    {
        removeAllViews();
        mViewList.clear();
        if (null != extFormVoList && extFormVoList.size() > 0)
        {
            for (ExtTagGroupVo extFormVo : extFormVoList)
            {
                initNewView(extFormVo);
            }
        }
    }

    /**
     * Empties the form; getExtData returns null afterwards.
     */
    public void removeExtView()
    {
        removeAllViews();
        mViewList.clear();
    }

    private void initNewView(ExtTagGroupVo tag)
    {
        // Each group becomes a collapsible section titled with its group name.
        ClickToRetractView part = new ClickToRetractView(mContext);
        part.setTitle(tag.getTagGroupName());
        part.setPadding(5, 0, 5, 0);
        List<ExtTagObjectVo> tags = tag.getTagObjects();
        // part is added to this view before initNewContent builds its rows, which are then handed
        // to part through setViewGroup.
        addView(part);
        part.setViewGroup(initNewContent(tags));
    }

    private LinearLayout initNewContent(List<ExtTagObjectVo> itemgroupList)
    {
        LinearLayout ll = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(5, 0, 5, 0);
        ll.setLayoutParams(layoutParams);
        if (null != itemgroupList && itemgroupList.size() > 0)
        {
            for (ExtTagObjectVo item : itemgroupList)
            {
                // Defaults are written into the item itself, so the row builder picks them up
                // through item.getValue().
                if (null != this.values)
                {
                    setDefValueToView(this.values, item);
                }
                View v = initExtTagView(item);
                // Recording the row here gives it the next index used by getExtData and
                // getExtDataList.
                mViewList.add(v);
                ll.addView(v);
                // Dividers are added only in detail mode and are not recorded in mViewList.
                if ("detail".equals(mType)){
                    ll.addView(initLineView());
                }
            }
        }
        addView(ll);
        return ll;
    }

    private View initExtTagView(ExtTagObjectVo item)
    {
        View view = null;
        // TEXTAREA shares the text builder; types with no case here (HIDDEN, FILE, NULL) return
        // null.
        if (!"detail".equals(mType)){
            switch (item.getTypeToEnum())
            {
                case TEXT:
                    view = initTextView(item);
                    break;
                case SELECT:
                    view = initSpinnerView(item);
                    break;
                case DATE:
                    view = initDateView(item);
                    break;
                case CHECKBOX:
                    view = initCheckBoxView(item);
                    break;
                case TEXTAREA:
                    view = initTextView(item);
                    break;
                case RADIO:
                    view = initRadioView(item);
                    break;
            }
        }else {
            view = initDetailView(item);
        }
        return view;
    }

    private View initLineView(){
        View v = new View(mContext);
        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        v.setBackground(getResources().getDrawable(R.drawable.com_horizontal_line));
        return v;
    }

    /**
     * Read-only row for detail mode: SELECT and RADIO values are stored codes, so they are shown
     * as the label of the item group whose code matches, while other types show the raw value.
     */
    private View initDetailView(ExtTagObjectVo item){

        View v = LayoutInflater.from(mContext).inflate(R.layout.com_input_textview, null);
        TextView et = (TextView) v.findViewById(R.id.item_content);

        if (!StringUtils.isEmpty(item.getValue())){
            //set text
            if (item.getTypeToEnum() == Column_type.SELECT || item.getTypeToEnum() == Column_type.RADIO){
                List<ExtTagObjectVo.ItemGroup> itemGroupList = item.getItemgroups();
                if (null != itemGroupList && itemGroupList.size() > 0){
                    // If no group code matches, the text stays empty; if several match, the last
                    // one wins.
                    for (int i = 0; i < itemGroupList.size(); i++) {
                        ExtTagObjectVo.ItemGroup itemGroup = itemGroupList.get(i);
                        if (item.getValue().equals(itemGroup.getCode())){
                            et.setText(itemGroup.getValue());
                        }
                    }
                }
            }else {
                et.setText(item.getValue());
            }

        }

        // Detail rows call setViewSignInvisible2 whatever getIsNotnull returns.
        UIHelper.setViewSignInvisible2(v);
        UIHelper.setViewNameConfig(v, item.getTagName());

        //set tag
        v.setTag(item);

        return v;
    }

    private View initTextView(ExtTagObjectVo item)
    {
        View v = LayoutInflater.from(mContext).inflate(R.layout.com_input_edittext,
                null);
        EditText et = (EditText) v.findViewById(R.id.item_content);
        // Three tag codes get extra handling: serial_no is locked and filled from mSerielNo, while
        // area and volume are kept in fields and given the decimal watcher.
        if ("serial_no".equals(item.getTagCode())){ //序列号,判断添加
            et.setEnabled(false);
            this.et_serialNo = et;
            this.et_serialNo.setEnabled(false); //序列号配置不可用
            // mSerielNo may still be null here; setSerialNo fills the field in later through
            // et_serialNo.
            this.et_serialNo.setText(this.mSerielNo);
        }else if ("area".equals(item.getTagCode())){
            this.et_area = et ;
            addWatcher(this.et_area);
        }else if ("volume".equals(item.getTagCode())){
            this.et_volume = et;
            addWatcher(this.et_volume);
        }
        // The input restriction is looked up by tag code: "number" allows digits only, "decimal"
        // adds the decimal-point flag, and anything else keeps the layout default.
        String type = UIHelper.getInputType(mContext,item.getTagCode()); //输入字符限制
        if (!StringUtils.isEmpty(type) && type.equals("number")){ //限制只能输入数字
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (!StringUtils.isEmpty(type) && type.equals("decimal")){ //限制只能输入小数
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        // The value comes from the item, possibly set just before by setDefValueToView.
        if (!StringUtils.isEmpty(item.getValue())){
            et.setText(item.getValue());
        }

        // Runs after the tag-code branch, so for serial_no it overrides the earlier
        // setEnabled(false) until setSerialNo is called.
        et.setEnabled(this.enable);

        // A getIsNotnull() of 0 marks a required field: it shows the sign here and makes the
        // extractors throw when the field is empty.
        if (item.getIsNotnull() == 0)
            UIHelper.setViewSignVisible(v);
        else
            UIHelper.setViewSignInvisible2(v);
        // Labels get a full-width colon appended.
        UIHelper.setViewNameConfig(v, item.getTagName() + "：");

        v.setTag(item);
        return v;
    }

    /**
     * Keeps area and volume input to at most two decimal places while the user types, showing a
     * toast on each correction.
     */
    private void addWatcher(final EditText et){ //添加输入监听器
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "12.345" has its dot at index 2 and length 6, so 6 - 1 - 2 = 3 > 2 and
                // the text is cut to its first 2 + 3 = 5 characters, "12.34".
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2){

                    s = s.toString().subSequence(0,s.toString().indexOf(".")+3);

                    Toast.makeText(mContext, "请填写数字，且最高保留两位小数！", Toast.LENGTH_SHORT).show();
                    // setText fires this watcher again with the shortened text, which then passes
                    // the check; setSelection puts the cursor at the end.
                    et.setText(s);
                    et.setSelection(s.length());
                }
                // A lone "." is turned into "0.".
                if (s.toString().trim().substring(0).equals(".")){
                    s = "0" +s;
                    Toast.makeText(mContext, "请填写数字，且最高保留两位小数！", Toast.LENGTH_SHORT).show();
                    et.setText(s);
                    et.setSelection(s.length());
                }

                // A leading zero followed by anything but a dot, such as "05", clears the field;
                // "0.5" or "0." is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length()>1){
                    if (!s.toString().substring(1, 2).equals(".")) {
                        Toast.makeText(mContext, "请填写数字，且最高保留两位小数！", Toast.LENGTH_SHORT).show();
                        et.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private View initSpinnerView(ExtTagObjectVo item)
    {
        View v = LayoutInflater.from(mContext).inflate(R.layout.com_input_spinner,
                null);
        Spinner sp = (Spinner) v.findViewById(R.id.item_spinner);
        if (item.getIsNotnull() == 0)
            UIHelper.setViewSignVisible(v);
        else
            UIHelper.setViewSignInvisible2(v);
        List<ExtTagObjectVo.ItemGroup> itemGroupList = item.getItemgroups();
        List<SelectionItem> selectionItemList = new ArrayList<SelectionItem>();
        if (null != itemGroupList && itemGroupList.size() > 0)
        {
            for (int i = 0; i < itemGroupList.size(); i++)
            {
                ExtTagObjectVo.ItemGroup itemGroup = itemGroupList.get(i);
                // Each option gets its list index as id plus the group's value and code, so the
                // spinner shows labels while the code is what gets stored.
                selectionItemList.add(new SelectionItem(i + "", itemGroup
                        .getValue(), itemGroup.getCode()));
            }
        }
        UIHelper.setSpinnerAdaterGravatyRight(sp, selectionItemList,
                mContext, 0);//状态采value值
        // A stored value is passed with the option list to setSpinnerSelectionByCode to preselect
        // an option.
        if (!StringUtils.isEmpty(item.getValue()))
        {
            UIHelper.setSpinnerSelectionByCode(sp, selectionItemList,
                    item.getValue());
        }

        UIHelper.setViewNameConfig(v, item.getTagName()+ "：");
        sp.setEnabled(this.enable);
        v.setTag(item);
        return v;
    }

    private View initDateView(ExtTagObjectVo item)
    {
        View v = LayoutInflater.from(mContext).inflate(R.layout.com_input_imageview,
                null);
        ImageView iv = (ImageView) v.findViewById(R.id.item_img);
        iv.setImageResource(R.drawable.ic_calendar);
        final TextView tv = (TextView) v.findViewById(R.id.item_content);
        tv.setPadding(0, 0, 10, 0);
        // isShowDay picks the picker mode passed on to DateTimePickDialog: "3" when true, an empty
        // string otherwise.
        final String type = UIHelper.isShowDay(item.getTagCode(),mContext) ? "3" : "";
        // Only the calendar icon opens the picker, which writes the chosen date into tv; disabling
        // iv below is what makes the row read-only.
        iv.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                showDialog(tv,type);
            }
        });

        if (item.getIsNotnull() == 0)
            UIHelper.setViewSignVisible(v);
        else
            UIHelper.setViewSignInvisible2(v);
        UIHelper.setViewNameConfig(v, item.getTagName() + "：");
        if (!StringUtils.isEmpty(item.getValue())){
            tv.setText(item.getValue());
        }
        iv.setEnabled(this.enable);
        v.setTag(item);
        return v;
    }

    private View initCheckBoxView(ExtTagObjectVo item)
    {
        View v = LayoutInflater.from(mContext).inflate(R.layout.com_input_singlecheck,
                null);
        CheckBox cb = (CheckBox) v.findViewById(R.id.item_singlecheck);
        // Any non-empty value other than "0" checks the box; empty or "0" leaves it unchecked.
        if (!StringUtils.isEmpty(item.getValue())  && !"0".equals(item.getValue())){
            cb.setChecked(true);
        }else {
            cb.setChecked(false);//默认不选中
        }

        if (item.getIsNotnull() == 0)
            UIHelper.setViewSignVisible(v);
        else
            UIHelper.setViewSignInvisible2(v);

        UIHelper.setViewNameConfig(v, item.getTagName() + "：");
        // The row, the box and its clickability all follow enable.
        v.setEnabled(this.enable);
        cb.setEnabled(this.enable);
        cb.setClickable(this.enable);
        v.setTag(item);
        return v;
    }

    /**
     * 单选按钮
     */
    private View initRadioView(ExtTagObjectVo item){
        View v = LayoutInflater.from(mContext).inflate(R.layout.com_input_radio_group, null);
        RadioGroup rg = (RadioGroup) v.findViewById(R.id.item_content);

        if (item.getIsNotnull() == 0){
            UIHelper.setViewSignVisible(v);
        }else {
            // Unlike the other builders, this branch calls setViewSignInvisible, not
            // setViewSignInvisible2.
            UIHelper.setViewSignInvisible(v);
        }

        List<ExtTagObjectVo.ItemGroup> itemGroupList = item.getItemgroups();
        // Item groups are sorted by their own natural ordering first, so button order and ids
        // follow that sort.
        Collections.sort(itemGroupList);
        List<SelectionItem> selectionItemList = new ArrayList<SelectionItem>();
        if (null != itemGroupList && itemGroupList.size() > 0)
        {
            for (int i = 0; i < itemGroupList.size(); i++)
            {
                ExtTagObjectVo.ItemGroup itemGroup = itemGroupList.get(i);
                selectionItemList.add(new SelectionItem(i + "", itemGroup
                        .getValue(), itemGroup.getCode()));
            }
        }
        if (selectionItemList.size() > 0){
            for (int i = 0; i < selectionItemList.size(); i++){
                RadioButton radioButton = new RadioButton(mContext);
                radioButton.setText(selectionItemList.get(i).getName());
                // Button ids equal their positions 0..n-1, which lets the extractors find the
                // checked button with getChildAt(id).
                radioButton.setId(i);
                // The tag holds the option code, which the extractors read back as the stored
                // value.
                radioButton.setTag(selectionItemList.get(i).getCode());
                radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The button whose code equals the stored value starts checked.
                if (!StringUtils.isEmpty(item.getValue()) && selectionItemList.get(i).getCode().equals(item.getValue())){
                    radioButton.setChecked(true);
                }
                rg.addView(radioButton);
                radioButton.setEnabled(this.enable);
            }
        }


        UIHelper.setViewNameConfig(v, item.getTagName() + "：");
        //set tag
        v.setTag(item);
        return v;
    }

    /**
     * The current time, formatted to the minute, is the picker's starting value; mContext must be
     * an Activity for the cast.
     */
    private void showDialog(TextView tv,String datetype) {

        String date = new SimpleDateFormat("yyyy年MM月dd日"  + " HH:mm")
                .format(new Date());
        DateTimePickDialog dialog = new DateTimePickDialog(
                (Activity) mContext,date,true,datetype);
        dialog.dateTimePicKDialog(tv);
    }



    @Override
    public void onClick(View v)
    {

    }

    /**
     * Returns one packed string per row, indexed like mViewList; an entry stays null when its
     * extractor gives null or an empty string, and the whole result is null when there are no
     * rows.
     */
    public String[] getExtData() throws Exception
    {

        if (null != mViewList && mViewList.size() > 0)
        {
            String[] extDatas = new String[mViewList.size()];
            for (int i = 0; i < mViewList.size(); i++)
            {
                // A required field left blank throws RuntimeException with a message naming the
                // tag, which ends the whole read.
                String data = getExtDataFromExtVo(mViewList.get(i));
                if (!StringUtils.isEmpty(data))
                {
                    extDatas[i] = data;
                }
            }
            return extDatas;
        }
        return null;
    }

    /*
     * for 添加基础信息用的扩展数据
     */
    public Map<String,Map<String, Object>> getExtDataList(String citypartId,String categoryId) throws Exception
    {
        Map<String,Map<String, Object>> extDatasMap = new HashMap<>();
        // Stored first because packageDataToMap reads both ids from fields for every row.
        this.mCitypartId = citypartId;
        this.mExtCategoryId = categoryId;
        if (null != mViewList && mViewList.size() > 0)
        {
            String[] extDatas = new String[mViewList.size()];
            for (int i = 0; i < mViewList.size(); i++)
            {
                Map<String, Object> resultMap = getExtDataMapFromExtVo(mViewList.get(i));
                // Keys are row indexes as strings, "0", "1" and so on; a spinner row with no
                // matching option stores null.
                extDatasMap.put(i+"",resultMap);
            }
        }
        return extDatasMap;
    }

    private Map<String, Object> getExtDataMapFromExtVo(View view) throws Exception
    {
        // Each builder tags its row with its ExtTagObjectVo, which drives the dispatch here.
        ExtTagObjectVo item = (ExtTagObjectVo) view.getTag();
        // Types with no case below return this empty map.
        Map<String, Object> map = new HashMap<>();
        switch (item.getTypeToEnum())
        {
            case TEXT:
                map = getExtDataMapFromTextView(view, item);
                break;
            case SELECT:
                map = getExtDataMapFromSpinner(view, item);
                break;
            case DATE:
                map = getExtDataMapFromTextView(view, item);
                break;
            case CHECKBOX:
                map = getExtDataMapFromCheckBox(view, item);
                break;
            case TEXTAREA:
                map = getExtDataMapFromTextView(view, item);
                break;
            case RADIO:
                map = getExtDataMapFromRadioGroup(view,item);
                break;
        }
        return map;
    }

    private String getExtDataFromExtVo(View view) throws Exception
    {
        // Types with no case below return null.
        ExtTagObjectVo item = (ExtTagObjectVo) view.getTag();
        String json = null;
        switch (item.getTypeToEnum())
        {
            case TEXT:
                json = getExtDataFromTextView(view, item);
                break;
            case SELECT:
                json = getExtDataFromSpinner(view, item);
                break;
            case DATE:
                json = getExtDataFromTextView(view, item);
                break;
            case CHECKBOX:
                json = getExtDataFromCheckBox(view, item);
                break;
            case TEXTAREA:
                json = getExtDataFromTextView(view, item);
                break;
            case RADIO:
                json = getExtDataFromRadioGroup(view,item);
                break;
        }
        return json;
    }

    /**
     * Example: id "t1", i 0 and value "5" give "t1_0_5", and a null value gives "t1_0_";
     * setDefValueToView splits such strings on "_" and expects three parts.
     */
    private String packageData(String facTagId, String value)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(facTagId).append("_").append(this.i).append("_").append(value==null?"":value);
        return sb.toString();
    }

    //组装包括ID的Map数据
    private Map<String,Object> packageDataToMap(ExtTagObjectVo item,String value){
        Map<String,Object> tempMap = new HashMap<>();
        // id comes from UUIDUtil.getUUID on each call, and status is set to "1" for every record.
        tempMap.put("id", UUIDUtil.getUUID());
        tempMap.put("ext_object_id",this.mCitypartId);
        tempMap.put("tag_id",item.getId());
        tempMap.put("cat_id",this.mExtCategoryId);
        tempMap.put("tag_value",value);
        tempMap.put("status","1");
        return tempMap;
    }

    /**
     * Also serves DATE and TEXTAREA rows, whose layouts use the same item_content id.
     */
    private Map<String,Object> getExtDataMapFromTextView(View view, ExtTagObjectVo item) throws Exception
    {
        TextView tv = (TextView) view.findViewById(R.id.item_content);
        String json = tv.getText().toString();

        if (item.getIsNotnull() == 0 && StringUtils.isEmpty(json))
            throw new RuntimeException("扩展信息：" + item.getTagName() + "必填");
        if (!StringUtils.isEmpty(json))
        {
            // Only the stored value is trimmed; the required check above uses the raw text.
            json = json.trim();
        }
        return packageDataToMap(item,json);
    }

    /**
     * Same reading and required check as the map version, but packed through packageData.
     */
    private String getExtDataFromTextView(View view, ExtTagObjectVo item) throws Exception
    {
        TextView tv = (TextView) view.findViewById(R.id.item_content);
        String json = tv.getText().toString();

        if (item.getIsNotnull() == 0 && StringUtils.isEmpty(json))
            throw new RuntimeException("扩展信息：" + item.getTagName() + "必填");
        if (!StringUtils.isEmpty(json))
        {
            json = json.trim();
        }
        return packageData(item.getId(), json);
    }

    private Map<String,Object> getExtDataMapFromSpinner(View view, ExtTagObjectVo item)
    {
        Spinner sp = (Spinner) view.findViewById(R.id.item_spinner);
        // The selected item's text is compared with each group's display value, and the matching
        // group's code is stored; with no match the method returns null.
        String valueName = sp.getSelectedItem().toString();
        String json = null;
        List<ExtTagObjectVo.ItemGroup> itemGroupList = item.getItemgroups();
        for (ExtTagObjectVo.ItemGroup itemgroup : itemGroupList)
        {
            // 个别展示和数据不同,如展示为有线宽带,数据为1
            if (valueName.equals(itemgroup.getValue()))
            {
                json = itemgroup.getCode();
                return packageDataToMap(item,json);
            }
        }
        return null;
    }

    private String getExtDataFromSpinner(View view, ExtTagObjectVo item)
    {
        Spinner sp = (Spinner) view.findViewById(R.id.item_spinner);
        String valueName = sp.getSelectedItem().toString();
        String json = null;
        List<ExtTagObjectVo.ItemGroup> itemGroupList = item.getItemgroups();
        for (ExtTagObjectVo.ItemGroup itemgroup : itemGroupList)
        {
            if (valueName.equals(itemgroup.getValue()))
            {
                json = itemgroup.getCode();
                return packageData(item.getId(), json);
            }
        }
        return null;
    }

    private Map<String,Object> getExtDataMapFromCheckBox(View view, ExtTagObjectVo item)
    {
        String json = null;
        CheckBox cb = (CheckBox) view.findViewById(R.id.item_singlecheck);
        // A checked box is written as "0" and an unchecked one as "1".
        if(cb.isChecked()){
            json = "0";
        }else {
            json = "1";
        }
        return packageDataToMap(item,json);
    }

    private String getExtDataFromCheckBox(View view, ExtTagObjectVo item)
    {
        String json = null;
        CheckBox cb = (CheckBox) view.findViewById(R.id.item_singlecheck);
        if(cb.isChecked()){
            json = "0";
        }else {
            json = "1";
        }
        return packageData(item.getId(), json);
    }

    private Map<String,Object> getExtDataMapFromRadioGroup(View view, ExtTagObjectVo item){
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.item_content);
        String json = null;

        // -1 means no button is checked: required items throw, optional ones store a null value.
        if (rg.getCheckedRadioButtonId() == -1){
            if (item.getIsNotnull() == 0){
                throw new RuntimeException("扩展信息：" + item.getTagName() + "必选");
            }
        }else {
            // Relies on initRadioView giving each button an id equal to its child index.
            View rb = rg.getChildAt(rg.getCheckedRadioButtonId());
            json = (String) rb.getTag();
        }
        return packageDataToMap(item,json);
    }

    private String getExtDataFromRadioGroup(View view, ExtTagObjectVo item){
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.item_content);
        String json = null;

        // -1 means no button is checked: required items throw, optional ones pack a null value,
        // which packageData writes as an empty segment.
        if (rg.getCheckedRadioButtonId() == -1){
            if (item.getIsNotnull() == 0){
                throw new RuntimeException("扩展信息：" + item.getTagName() + "必选");
            }
        }else {
            View rb = rg.getChildAt(rg.getCheckedRadioButtonId());
            json = (String) rb.getTag();
        }
        return packageData(item.getId(), json);
    }

    private void setDefValueToView(String[] values, ExtTagObjectVo item)
    {
        //设置默认值的地方
        String id = item.getId();
        // Each packed string containing the item id as a substring is split on "_", and one with
        // exactly three parts sets the item's value to the third, so "t1_0_5" gives "5"; if
        // several match, the last wins.
        for (int i=0;i<values.length;i++){
            if (values[i].contains(id)) { //存在默认值
                String value = values[i];
                String[] elements = value.split("_");
                // The first matching string that does not split into three parts ends the search,
                // leaving any earlier value in place.
                if (elements.length != 3) return;
                item.setValue(elements[2]);
            }
        }

    }

    /**
     * Works before or after the form is built: the value is kept for initTextView, and an existing
     * serial field is disabled and updated at once.
     */
    public void setSerialNo(String serielNo){ //设置序列号
        this.mSerielNo = serielNo;
        if (null != this.et_serialNo){
            this.et_serialNo.setEnabled(false);
            this.et_serialNo.setText(this.mSerielNo);
        }
    }

    /**
     * Column types read through getTypeToEnum; DATE through RADIO have builders and extractors
     * here, while HIDDEN, FILE and NULL have none.
     */
    public static enum Column_type
    {
        DATE, TEXT, SELECT, CHECKBOX, TEXTAREA, RADIO, HIDDEN,FILE,NULL
    }
}
