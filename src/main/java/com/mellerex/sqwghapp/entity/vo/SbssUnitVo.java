/*
 * Holds one unit's detailed record, mostly as Strings plus one int count and two double
 * coordinates, and moves it between Android components as a Parcelable. Callers build an instance
 * with the no-arg constructor and setters. writeToParcel flattens all fifty-nine fields into a
 * Parcel in a fixed order. CREATOR hands the receiving Parcel to the protected constructor, which
 * reads them back in that same order. No field is computed from another, and CREATOR is the only
 * state shared between instances.
 */
package com.mellerex.sqwghapp.entity.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class SbssUnitVo implements Parcelable {

    /**
     * Fifty-six fields are Strings and start null. number_of_orders, center_x and center_y are
     * primitives, so they start at 0 and 0.0 and can never be null.
     */
    private  String id;
    private  String name;
    /**
     * id_card_type is declared fourth but travels last in the parcel; the order of field
     * declarations has no bearing on the stream layout.
     */
    private  String id_card_type;
    private  String unit_contact;
    private  String legal_name;
    private  String unit_address;
    /**
     * As an int, a count that was never set parcels as 0, and the receiver cannot tell it apart
     * from a real zero.
     */
    private int number_of_orders;
    private  String attention_degree;
    private  String grid_code;
    /**
     * Written with writeDouble and read with readDouble. A coordinate that was never set is 0.0 on
     * both sides.
     */
    private  double center_x;
    private  double center_y;
    /**
     * NAME is a separate field from name and differs only in case. It sits eleventh in the parcel
     * while name is second, and it is reached through getNAME/setNAME rather than getName/setName.
     */
    private  String NAME;
    private  String manage_end_date;
    private  String enterprise_type_code;
    private  String register_statu;
    private  String business_num;
    private  String check_status;
    private  String area_code;
    private  String establish_date;
    private  String taxpayer_name;
    private  String registr_num;
    private  String unit_id;
    private  String register_capital_code;
    private  String register_capital_cur;
    private  String tax_register_dept;
    private  String area;
    private  String gridId;
    private  String pre_project;
    private  String live_place;
    private  String register_capital;
    private  String enterprise_type;
    private  String manage_start_date;
    private  String industry;
    private  String industry_code;
    private  String register_statu_code;
    private  String market_main_num;
    private  String batch_number;
    private  String id_number;
    private  String organ_code;
    private  String gridName;
    private  String change_date;
    private  String old_register_num;
    private  String contact_phone;
    private  String manage_project;
    private  String belong_relation;
    private  String postcode;
    private  String tax_register_date;
    private  String register_authority;
    private  String legal_represent;
    private  String flag;
    private  String address;
    private  String operate_num;
    private  String taxpayer_number;
    private  String unit_type;
    private  String social_credit_code;
    private  String business_type;
    private  String house_id;
    private  String gz_x;
    private  String gz_y;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_card_type() {
        return id_card_type;
    }

    public void setId_card_type(String id_card_type) {
        this.id_card_type = id_card_type;
    }

    public String getUnit_contact() {
        return unit_contact;
    }

    public void setUnit_contact(String unit_contact) {
        this.unit_contact = unit_contact;
    }

    public String getLegal_name() {
        return legal_name;
    }

    public void setLegal_name(String legal_name) {
        this.legal_name = legal_name;
    }

    public String getUnit_address() {
        return unit_address;
    }

    public void setUnit_address(String unit_address) {
        this.unit_address = unit_address;
    }

    public int getNumber_of_orders() {
        return number_of_orders;
    }

    public void setNumber_of_orders(int number_of_orders) {
        this.number_of_orders = number_of_orders;
    }

    public String getAttention_degree() {
        return attention_degree;
    }

    public void setAttention_degree(String attention_degree) {
        this.attention_degree = attention_degree;
    }

    public String getGrid_code() {
        return grid_code;
    }

    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
    }

    public double getCenter_x() {
        return center_x;
    }

    public void setCenter_x(double center_x) {
        this.center_x = center_x;
    }

    public double getCenter_y() {
        return center_y;
    }

    public void setCenter_y(double center_y) {
        this.center_y = center_y;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getManage_end_date() {
        return manage_end_date;
    }

    public void setManage_end_date(String manage_end_date) {
        this.manage_end_date = manage_end_date;
    }

    public String getEnterprise_type_code() {
        return enterprise_type_code;
    }

    public void setEnterprise_type_code(String enterprise_type_code) {
        this.enterprise_type_code = enterprise_type_code;
    }

    public String getRegister_statu() {
        return register_statu;
    }

    public void setRegister_statu(String register_statu) {
        this.register_statu = register_statu;
    }

    public String getBusiness_num() {
        return business_num;
    }

    public void setBusiness_num(String business_num) {
        this.business_num = business_num;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getEstablish_date() {
        return establish_date;
    }

    public void setEstablish_date(String establish_date) {
        this.establish_date = establish_date;
    }

    public String getTaxpayer_name() {
        return taxpayer_name;
    }

    public void setTaxpayer_name(String taxpayer_name) {
        this.taxpayer_name = taxpayer_name;
    }

    public String getRegistr_num() {
        return registr_num;
    }

    public void setRegistr_num(String registr_num) {
        this.registr_num = registr_num;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getRegister_capital_code() {
        return register_capital_code;
    }

    public void setRegister_capital_code(String register_capital_code) {
        this.register_capital_code = register_capital_code;
    }

    public String getRegister_capital_cur() {
        return register_capital_cur;
    }

    public void setRegister_capital_cur(String register_capital_cur) {
        this.register_capital_cur = register_capital_cur;
    }

    public String getTax_register_dept() {
        return tax_register_dept;
    }

    public void setTax_register_dept(String tax_register_dept) {
        this.tax_register_dept = tax_register_dept;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getGridId() {
        return gridId;
    }

    public void setGridId(String gridId) {
        this.gridId = gridId;
    }

    public String getPre_project() {
        return pre_project;
    }

    public void setPre_project(String pre_project) {
        this.pre_project = pre_project;
    }

    public String getLive_place() {
        return live_place;
    }

    public void setLive_place(String live_place) {
        this.live_place = live_place;
    }

    public String getRegister_capital() {
        return register_capital;
    }

    public void setRegister_capital(String register_capital) {
        this.register_capital = register_capital;
    }

    public String getEnterprise_type() {
        return enterprise_type;
    }

    public void setEnterprise_type(String enterprise_type) {
        this.enterprise_type = enterprise_type;
    }

    public String getManage_start_date() {
        return manage_start_date;
    }

    public void setManage_start_date(String manage_start_date) {
        this.manage_start_date = manage_start_date;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getIndustry_code() {
        return industry_code;
    }

    public void setIndustry_code(String industry_code) {
        this.industry_code = industry_code;
    }

    public String getRegister_statu_code() {
        return register_statu_code;
    }

    public void setRegister_statu_code(String register_statu_code) {
        this.register_statu_code = register_statu_code;
    }

    public String getMarket_main_num() {
        return market_main_num;
    }

    public void setMarket_main_num(String market_main_num) {
        this.market_main_num = market_main_num;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getOrgan_code() {
        return organ_code;
    }

    public void setOrgan_code(String organ_code) {
        this.organ_code = organ_code;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getChange_date() {
        return change_date;
    }

    public void setChange_date(String change_date) {
        this.change_date = change_date;
    }

    public String getOld_register_num() {
        return old_register_num;
    }

    public void setOld_register_num(String old_register_num) {
        this.old_register_num = old_register_num;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getManage_project() {
        return manage_project;
    }

    public void setManage_project(String manage_project) {
        this.manage_project = manage_project;
    }

    public String getBelong_relation() {
        return belong_relation;
    }

    public void setBelong_relation(String belong_relation) {
        this.belong_relation = belong_relation;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getTax_register_date() {
        return tax_register_date;
    }

    public void setTax_register_date(String tax_register_date) {
        this.tax_register_date = tax_register_date;
    }

    public String getRegister_authority() {
        return register_authority;
    }

    public void setRegister_authority(String register_authority) {
        this.register_authority = register_authority;
    }

    public String getLegal_represent() {
        return legal_represent;
    }

    public void setLegal_represent(String legal_represent) {
        this.legal_represent = legal_represent;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOperate_num() {
        return operate_num;
    }

    public void setOperate_num(String operate_num) {
        this.operate_num = operate_num;
    }

    public String getTaxpayer_number() {
        return taxpayer_number;
    }

    public void setTaxpayer_number(String taxpayer_number) {
        this.taxpayer_number = taxpayer_number;
    }

    public String getUnit_type() {
        return unit_type;
    }

    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }

    public String getSocial_credit_code() {
        return social_credit_code;
    }

    public void setSocial_credit_code(String social_credit_code) {
        this.social_credit_code = social_credit_code;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getGz_x() {
        return gz_x;
    }

    public void setGz_x(String gz_x) {
        this.gz_x = gz_x;
    }

    public String getGz_y() {
        return gz_y;
    }

    public void setGz_y(String gz_y) {
        this.gz_y = gz_y;
    }

    /**
     * Leaves every String null, number_of_orders at 0 and both centers at 0.0. It is used when an
     * instance is assembled from setters rather than from a Parcel.
     */
    public SbssUnitVo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit is
        // never reported.
        return 0;
    }

    /**
     * The order of the write calls here is the wire format. The Parcel constructor reads the same
     * sequence, so the two lists must change together. id_card_type is appended after gz_y here and
     * read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so null fields survive the
        // round trip. The stream carries no field names, so each value is mapped back by its
        // position alone.
        dest.writeString(this.id);
        dest.writeString(this.name);

        dest.writeString(this.unit_contact);
        // Swapping two neighbouring string writes, for example legal_name and unit_address, raises
        // no error. The receiver simply gets the address in legal_name and the name in
        // unit_address, which is why such slips are hard to spot.
        dest.writeString(this.legal_name);
        dest.writeString(this.unit_address);
        // This is the only int in the stream, and its slot must be read with readInt. Changing
        // this write to a string without changing the reader would read part of the string data as
        // the count and shift every field after it.
        dest.writeInt(this.number_of_orders);


        dest.writeString(this.attention_degree);
        dest.writeString(this.grid_code);
        // The two doubles come next, in x-then-y order, and the reader takes them with two
        // readDouble calls at the same positions.
        dest.writeDouble(this.center_x);
        dest.writeDouble(this.center_y);
        dest.writeString(this.NAME);



        // The blank lines between groups are only visual; the Parcel receives one unbroken
        // sequence of values.
        dest.writeString(this.manage_end_date);
        dest.writeString(this.enterprise_type_code);
        dest.writeString(this.register_statu);
        dest.writeString(this.business_num);
        dest.writeString(this.check_status);

        dest.writeString(this.area_code);
        dest.writeString(this.establish_date);
        dest.writeString(this.taxpayer_name);
        dest.writeString(this.registr_num);
        dest.writeString(this.unit_id);

        dest.writeString(this.register_capital_code);
        dest.writeString(this.register_capital_cur);
        dest.writeString(this.tax_register_dept);
        dest.writeString(this.area);
        dest.writeString(this.gridId);

        dest.writeString(this.pre_project);
        dest.writeString(this.live_place);
        dest.writeString(this.register_capital);
        dest.writeString(this.enterprise_type);
        dest.writeString(this.manage_start_date);

        dest.writeString(this.industry);
        dest.writeString(this.industry_code);
        dest.writeString(this.register_statu_code);
        dest.writeString(this.market_main_num);
        dest.writeString(this.batch_number);

        dest.writeString(this.id_number);
        dest.writeString(this.organ_code);
        dest.writeString(this.gridName);
        dest.writeString(this.change_date);
        dest.writeString(this.old_register_num);

        dest.writeString(this.contact_phone);
        dest.writeString(this.manage_project);
        dest.writeString(this.belong_relation);
        dest.writeString(this.postcode);
        dest.writeString(this.tax_register_date);

        dest.writeString(this.register_authority);
        dest.writeString(this.legal_represent);
        dest.writeString(this.flag);
        dest.writeString(this.address);
        dest.writeString(this.operate_num);

        dest.writeString(this.taxpayer_number);
        dest.writeString(this.unit_type);
        dest.writeString(this.social_credit_code);
        dest.writeString(this.business_type);
        dest.writeString(this.house_id);

        // gz_x and gz_y are Strings, unlike center_x and center_y. They are written at the end, so a new
        // field can be appended after them here and in the reader without disturbing the earlier
        // fields.
        dest.writeString(this.gz_x);
        dest.writeString(this.gz_y);
        dest.writeString(this.id_card_type);


    }

    /**
     * Reads fifty-nine values in writeToParcel's order. Being protected, it is open to this
     * package and to subclasses; other code goes through CREATOR.
     */
    protected SbssUnitVo(Parcel in) {

        // The first read must be id because id was the first value written. Starting at any other
        // slot would misplace every value that follows.
        this.id = in.readString();
        this.name = in.readString();
        this.unit_contact = in.readString(); //单位电话
        this.legal_name = in.readString();  //法人名称
        this.unit_address = in.readString(); //单位地址
        // readInt matches the single writeInt. Each read must consume exactly what its matching
        // write produced, so the types must pair up as well as the order.
        this.number_of_orders = in.readInt(); //代办单数
        this.attention_degree = in.readString();  //关注度
        this.grid_code = in.readString();  //网格编码
        // Two readDouble calls match the two writeDouble calls. Reading either one as a String
        // would throw every later field out of line.
        this.center_x = in.readDouble();   //中心点x
        this.center_y = in.readDouble();   //中心点y
        // This eleventh value goes into NAME, not name; the second read above already filled name.
        this.NAME = in.readString();  //单位类别全程
        this.manage_end_date = in.readString();  //经营期限至
        this.enterprise_type_code = in.readString();  //核算单位类型编码
        this.register_statu = in.readString();
        this.business_num = in.readString();  //统一信用代码
        this.check_status = in.readString();  //核实状态
        this.area_code = in.readString();  //属地编码
        this.establish_date = in.readString();  //成立时间
        this.taxpayer_name = in.readString();
        this.registr_num = in.readString();  //注册号
        this.unit_id = in.readString();  //单位id
        this.register_capital_code = in.readString();  //注册资本代码
        this.register_capital_cur = in.readString();  //注册资本币种
        this.tax_register_dept = in.readString();  //税务登记机关
        this.area = in.readString();  //所属区域
        this.gridId = in.readString();  //网格id
        this.pre_project = in.readString();  //前置许可项目
        this.live_place = in.readString();  //生产经营场所
        this.register_capital = in.readString();  //注册资本
        this.enterprise_type = in.readString();  //企业类型
        this.manage_start_date = in.readString();  //经营期限自
        this.industry = in.readString();  //行业
        this.industry_code = in.readString();  //所属行业
        this.register_statu_code = in.readString();  //登记状态编码
        this.market_main_num = in.readString();  //市场主体编码
        this.batch_number = in.readString();  //导入批次号
        this.id_number = in.readString();  //证件号码
        this.organ_code = in.readString();  //组织机构编号
        this.gridName = in.readString();  //网格名称
        this.change_date = in.readString();  //变更时间
        this.old_register_num = in.readString();  //老注册号
        this.contact_phone = in.readString();  //单位联系方式
        this.manage_project = in.readString();  //经营项目
        this.belong_relation = in.readString();  //单位归属关系
        this.postcode = in.readString();  //邮政编号
        this.tax_register_date = in.readString();  //纳税人登记时间
        this.register_authority = in.readString();  //登记机关
        this.legal_represent = in.readString();  //法定代表人
        this.flag = in.readString();   //标识
        this.address = in.readString();  //地址
        this.operate_num = in.readString();  //经营范围编号
        this.taxpayer_number = in.readString();  //纳税人编号
        this.unit_type = in.readString();   //单位类型编码
        this.social_credit_code = in.readString();  //社会信用代码
        this.business_type = in.readString();  //经营性质
        this.house_id = in.readString();  //房屋id
        // gz_x and gz_y come back as Strings here, separately from the center_x and center_y
        // doubles read earlier.
        this.gz_x = in.readString();
        this.gz_y = in.readString();
        // After this read the Parcel's position sits just past this object's data. When the object
        // is nested inside a larger Parcel, the next value read belongs to the enclosing data, so
        // any extra or missing read here corrupts what follows.
        this.id_card_type = in.readString();
    }


    /**
     * Android looks up this public static field named CREATOR to rebuild instances. Renaming it or
     * changing its modifiers breaks unparceling.
     */
    public static final Creator<SbssUnitVo> CREATOR = new Creator<SbssUnitVo>() {
        @Override
        public SbssUnitVo createFromParcel(Parcel source) {
            // Delegates all reading to the protected constructor, so the read sequence lives in
            // one place.
            return new SbssUnitVo(source);
        }

        @Override
        public SbssUnitVo[] newArray(int size) {
            // Returns an array of the requested size with every element null.
            return new SbssUnitVo[size];
        }
    };

}
