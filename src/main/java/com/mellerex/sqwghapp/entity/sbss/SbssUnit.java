package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "SbssUnit")
public class SbssUnit extends SbssBaseSys {
    public static final String TABLE_NAME = "SbssUnit";// 表名
    /**
     * Name of the corresponding form on the server side, which is separate from the local table
     * name.
     */
    public static final String SERVER_TABLE_NAME = "sbss_unit_form";// 服务器表名

    /**
     * Each FILE_* value must match the spelling of its field exactly, since it is used as the
     * column name in queries.
     */
    public static final String FILE_SOCIALCREDITCODE = "social_credit_code";// 社会信用代码
    public static final String FILE_ORGANCODE = "organ_code";// 组织机构代码
    public static final String FILE_NAME = "name";// 名称
    public static final String FILE_UNITTYPE = "unit_type"; // 单位性质
    public static final String FILE_AREA = "area"; // 区域
    public static final String FILE_ADDRESS = "address"; // 房屋地址
    public static final String FILE_CONTACTPHONE = "contact_phone"; // 联系电话
    public static final String FILE_LEGALREPRESENT = "legal_represent"; // 法定代表人
    public static final String FILE_LEGAL_REPRESENT_HOUSEHOLD_REGISTRATION="legal_represent_household_registration";//法定代表人--籍贯
    /**
     * The value here is "legal_represen_certificate_num", without the final t. It must stay
     * identical to the field name, because ORMLite derives the column name from the field.
     */
    public static final String FILE_LEGAL_REPRESENT_CERTIFICATE_NUM="legal_represen_certificate_num";//法定代表人--证件号码
    public static final String FILE_IDNUMBER = "id_number";// 身份证号
    public static final String FILE_AREACODE = "area_code";// 区域关联码
    public static final String FILE_OPERATENUM = "operate_num"; // 经营场所数
    public static final String FILE_TAXPAYERNUMBER = "taxpayer_number"; // 纳税人识别号
    public static final String FILE_TAXPAYERNAME = "taxpayer_name";// 纳税人名称
    public static final String FILE_TAXREGISTERDATE = "tax_register_date"; // 税务登记日期
    public static final String FILE_TAXREGISTERDEPT = "tax_register_dept";// 税务登记机关
    public static final String FILE_REGISTERSTATU = "register_statu";// 登记状态
    public static final String FILE_REGISTERSTATUCODE = "register_statu_code";// 登记状态代码
    /**
     * Stored as a String, so comparisons must use the codes as text such as "0", not integers.
     */
    public static final String FILE_CHECKSTATUS = "check_status";// 检查状态（0表示未检查、1表示单位已检查不在、2表示单位已改名、3表示单位迁移异地、4表示单位已注销、5表示单位新设未登记）
    public static final String FILE_CHECKINGNODE = "checking_node";// 检查环节
    public static final String FILE_GETTIME = "get_time";// 获取时间
    public static final String FILE_SOURCE = "source";// 来源（是否是第一次导入的数据）
    public static final String FILE_REPEATTIME = "repeat_time";// 重复时间
    public static final String FILE_HANDLESTATUS = "handle_status";// 处理状态
    public static final String FILE_POLICESTATION = "police_station";// 所属派出所
    public static final String FILE_COMMUNITY = "community";// 社区
    public static final String FILE_REMARK = "remark";// 备注
    public static final String FILE_ATTENTION = "attention";// 是否关注
    public static final String FILE_ENABLEBUILDPARTY = "enable_build_party";// 可否建立党组织 0否，1是
    public static final String FILE_HASPARTY = "has_party";// 是否建立党组织 0否，1是
    public static final String FILE_PARTYMEMBERNUM = "party_member_num";// 党员人数
    public static final String FILE_HASUNION = "has_union";// 是否建立工会 0否，1是
    public static final String FILE_UNIONMEMBERNUM = "union_member_num";// 工会人数
    public static final String FILE_HASYOUTHLEAGUE = "has_youth_league";// 是否建立共青团组织 0否，1是
    public static final String FILE_HASWOMENORG = "has_women_org";// 是否建立妇女组织
    public static final String FILE_WOMENNUM = "women_num";// 妇女人数
    public static final String FILE_CHECKTIME = "check_time";// 检查时期 (单位现状)
    public static final String FILE_INDUSTRYTYPE = "industry_type";// 所属行业
    public static final String FILE_ECONOMICTYPE = "economic_type";// 经济类型
    public static final String FILE_BUSINESSSCOPE = "business_scope";// 业务范围
    public static final String FILE_SECURITYCARDNUM = "security_card_num";// 安保卡数
    public static final String FILE_KEYUNIT = "key_unit";// 是否重点单位 0否，1是
    public static final String FILE_UNITEXITSTATUS = "unit_exit_status"; // 单位现状
    public static final String FILE_ISREMOVE = "is_remove"; // 是否删除单位 0否，1是
    public static final String FILE_REGISTERCAPITAL = "register_capital";//单位注册资金
    public static final String FILE_POSTCODE = "postcode";//邮编
    public static final String FILE_BELONGRELATION = "belong_relation";//隶属关系
    public static final String FILE_BATCHNUMBER = "batch_number";//批次号
    public static final String FILE_GRIDCODE  = "grid_code";//网格编码
    public static final String FILE_HOUSEID = "house_id";//房屋地址id
    public static final String FILE_CAMERA_NUMBERS = "camera_numbers";//摄像头个数
    public static final String FILE_PROVIDE_WIFI = "provide_wifi";//是否提供WIFI上网服务
    public static final String FILE_RELATE_UNIT="relate_unit";//关联单位

/** 批次号 */
    @DatabaseField
    private String batch_number;

    /** 网格编码 */
    @DatabaseField
    private String grid_code;

    /** 社会信用代码 */
    @DatabaseField
    private String social_credit_code;

    /** 房屋地址ID */
    @DatabaseField
    private String house_id;

    /** 房屋地址 */
    @DatabaseField
    private String address;

    /** 单位性质 */
    @DatabaseField
    private String unit_type;

    /** 名称 */
    @DatabaseField
    private String name;

    /** 组织机构代码 */
    @DatabaseField
    private String organ_code;

    /** 隶属关系 */
    @DatabaseField
    private String belong_relation;

    /** 邮政编码 */
    @DatabaseField
    private String postcode;

    /** 注册资金 */
    @DatabaseField
    private String register_capital;

    /** 联系电话 */
    @DatabaseField
    private String contact_phone;

    /** 法定代表人 */
    @DatabaseField
    private String legal_represent;
    /** 身份证号 */
    @DatabaseField
    private String id_number;

    /** 区域关联码 */
    @DatabaseField
    private String area_code;

    /** 区域 */
    @DatabaseField
    private String area;

    /** 经营场所数 */
    @DatabaseField
    private String operate_num;

    /** 纳税人识别号 */
    @DatabaseField
    private String taxpayer_number;

    /** 纳税人名称 */
    @DatabaseField
    private String taxpayer_name;

    /** 税务登记日期 */
    @DatabaseField
    private String tax_register_date;

    /** 税务登记机关 */
    @DatabaseField
    private String tax_register_dept;

    /** 登记状态 */
    @DatabaseField
    private String register_statu;

    /** 登记状态代码 */
    @DatabaseField
    private String register_statu_code;

    /** 检查状态 */
    @DatabaseField
    private String check_status;

    /** 检查环节 */
    @DatabaseField
    private String checking_node;

    /** 获取时间 */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date get_time;

    /** 来源 */
    @DatabaseField
    private String source;

    /** 重复时间 */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date repeat_time;
    
    /** 处理状态 */
    @DatabaseField
    private String handle_status;
    
    /** 所属派出所 */
    @DatabaseField
    private String police_station;
    
    /** 社区 */
    @DatabaseField
    private String community;
    
    /** 备注 */
    @DatabaseField
    private String remark;
    
    /** 是否关注 */
    @DatabaseField
    private String attention;

    /** 可否建立党组织 0否，1是 */
    @DatabaseField
    private String enable_build_party;

    /** 是否建立党组织 0否，1是 */
    @DatabaseField
    private String has_party;

    /** 党员人数 */
    @DatabaseField
    private String party_member_num;

    /** 是否建立工会 0否，1是 */
    @DatabaseField
    private String has_union;

    /** 工会人数 */
    @DatabaseField
    private String union_member_num;

    /** 是否建立共青团组织 0否，1是 */
    @DatabaseField
    private String has_youth_league;

    /** 是否建立妇女组织 */
    @DatabaseField
    private String has_women_org;

    /** 妇女人数 */
    @DatabaseField
    private String women_num;

    /** 检查时间 */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date check_time;

    /** 所属行业 */
    @DatabaseField
    private String industry_type;

    /** 经济类型 */
    @DatabaseField
    private String economic_type;

    /** 业务范围 描述该单位经营行业，从事的业务类型等 */
    @DatabaseField
    private String business_scope;

    /** 安保卡数 */
    @DatabaseField
    private String security_card_num;

    /** 是否重点单位 0否，1是 */
    @DatabaseField
    private String key_unit;
    
    /**单位现状*/
    @DatabaseField
    private String unit_exit_status;

    /** 说明 */
    @DatabaseField
    private String instruction;
    
    /** 所属管段安保电话 */
    @DatabaseField
    private String security_tel;
    
    /** 所属管段安保人员姓名 */
    @DatabaseField
    private String security_name;
    
    /**是否删除单位0否 1是**/
    @DatabaseField
    private String is_remove;
    
    /** 检查渠道（0=排查；1=巡查） */
    @DatabaseField
    private String check_channel;

    /**法定代表人-籍贯*/
    @DatabaseField
    private String legal_represent_household_registration;

    /** 法定代表人-证件号码 */
    @DatabaseField
    private String legal_represen_certificate_num;

    /**摄像头个数**/
    @DatabaseField
    private String camera_numbers;

    /**是否提供WiFi上网服务**/
    @DatabaseField
    private   String provide_wifi;

    /** 关联单位*/
    @DatabaseField
    private String relate_unit;

    /**
     * Column named userId in camelCase, unlike the snake_case fields. It has no FILE_* constant,
     * so queries must spell it out.
     */
    @DatabaseField
    private String userId;

    /**
     * gridCode is a separate column from grid_code above. The two are written and read
     * independently and are not kept in sync by this class.
     */
    @DatabaseField
    private String gridCode;
    /**
     * 营业执照登记地址
     */
    @DatabaseField
    private String business_reg_address;

    /**
     * instruction and the two security_* fields have no FILE_* constant. Query them by their field
     * names.
     */
    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getUnit_exit_status() {
        return unit_exit_status;
    }

    public void setUnit_exit_status(String unit_exit_status) {
        this.unit_exit_status = unit_exit_status;
    }
/**
 * 
*@Title: get 方法            
*@Description: 返回 批次号 
*@return String 批次号    
 */
    public String getBatch_number() {
        return batch_number;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 批次号 
    *@param String 批次号   
     */
    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 网格编码 
    *@return String 网格编码    
     */
    public String getGrid_code() {
        return grid_code;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 网格编码 
    *@param String 网格编码   
     */
    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 社会信用代码 
    *@return String 社会信用代码    
     */
    public String getSocial_credit_code() {
        return social_credit_code;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 社会信用代码 
    *@param String 社会信用代码   
     */
    public void setSocial_credit_code(String social_credit_code) {
        this.social_credit_code = social_credit_code;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 房屋地址ID 
    *@return String 房屋地址ID    
     */
    public String getHouse_id() {
        return house_id;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 房屋地址ID 
    *@param String 房屋地址ID   
     */
    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 房屋地址 
    *@return String 房屋地址    
     */
    public String getAddress() {
        return address;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 房屋地址 
    *@param String 房屋地址   
     */
    public void setAddress(String address) {
        this.address = address;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 单位性质 
    *@return String 单位性质    
     */
    public String getUnit_type() {
        return unit_type;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 单位性质 
    *@param String 单位性质   
     */
    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 名称 
    *@return String 名称    
     */
    public String getName() {
        return name;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 名称 
    *@param String 名称   
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 组织机构代码 
    *@return String 组织机构代码    
     */
    public String getOrgan_code() {
        return organ_code;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 组织机构代码 
    *@param String 组织机构代码   
     */
    public void setOrgan_code(String organ_code) {
        this.organ_code = organ_code;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 隶属关系 
    *@return String 隶属关系    
     */
    public String getBelong_relation() {
        return belong_relation;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 隶属关系 
    *@param String 隶属关系   
     */
    public void setBelong_relation(String belong_relation) {
        this.belong_relation = belong_relation;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 邮政编码 
    *@return String 邮政编码    
     */
    public String getPostcode() {
        return postcode;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 邮政编码 
    *@param String 邮政编码   
     */
    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }
   /**
    * 
   *@Title: get 方法            
   *@Description: 返回 注册资金
   *@return String 注册资金    
    */
    public String getRegister_capital() {
        return register_capital;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 注册资金 
    *@param String 注册资金   
     */
    public void setRegister_capital(String register_capital) {
        this.register_capital = register_capital;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 联系电话 
    *@return String 联系电话    
     */
    public String getContact_phone() {
        return contact_phone;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 联系电话 
    *@param String 联系电话   
     */
    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 法定代表人 
    *@return String 法定代表人    
     */
    public String getLegal_represent() {
        return legal_represent;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 法定代表人 
    *@param String 法定代表人   
     */
    public void setLegal_represent(String legal_represent) {
        this.legal_represent = legal_represent;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 身份证号 
    *@return String 身份证号    
     */
    public String getId_number() {
        return id_number;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 身份证号 
    *@param String 身份证号   
     */
    public void setId_number(String id_number) {
        this.id_number = id_number;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 区域关联码 
    *@return String 区域关联码    
     */
    public String getArea_code() {
        return area_code;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 区域关联码 
    *@param String 区域关联码   
     */
    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 区域 
    *@return String 区域    
     */
    public String getArea() {
        return area;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 区域 
    *@param String 区域   
     */
    public void setArea(String area) {
        this.area = area;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 经营场所数 
    *@return String 经营场所数    
     */
    public String getOperate_num() {
        return operate_num;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 经营场所数 
    *@param String 经营场所数   
     */
    public void setOperate_num(String operate_num) {
        this.operate_num = operate_num;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 纳税人识别号 
    *@return String 纳税人识别号    
     */
    public String getTaxpayer_number() {
        return taxpayer_number;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 纳税人识别号 
    *@param String 纳税人识别号   
     */
    public void setTaxpayer_number(String taxpayer_number) {
        this.taxpayer_number = taxpayer_number;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 纳税人名称 
    *@return String 纳税人名称    
     */
    public String getTaxpayer_name() {
        return taxpayer_name;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 纳税人名称 
    *@param String 纳税人名称   
     */
    public void setTaxpayer_name(String taxpayer_name) {
        this.taxpayer_name = taxpayer_name;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 税务登记日期 
    *@return String 税务登记日期    
     */
    public String getTax_register_date() {
        return tax_register_date;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 税务登记日期 
    *@param String 税务登记日期   
     */
    public void setTax_register_date(String tax_register_date) {
        this.tax_register_date = tax_register_date;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 税务登记机关 
    *@return String 税务登记机关    
     */
    public String getTax_register_dept() {
        return tax_register_dept;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 税务登记机关 
    *@param String 税务登记机关   
     */
    public void setTax_register_dept(String tax_register_dept) {
        this.tax_register_dept = tax_register_dept;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 登记状态 
    *@return String 登记状态    
     */
    public String getRegister_statu() {
        return register_statu;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 登记状态 
    *@param String 登记状态   
     */
    public void setRegister_statu(String register_statu) {
        this.register_statu = register_statu;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 登记状态代码 
    *@return String 登记状态代码    
     */
    public String getRegister_statu_code() {
        return register_statu_code;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 登记状态代码 
    *@param String 登记状态代码   
     */
    public void setRegister_statu_code(String register_statu_code) {
        this.register_statu_code = register_statu_code;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 检查状态 
    *@return String 检查状态    
     */
    public String getCheck_status() {
        return check_status;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 检查状态 
    *@param String 检查状态   
     */
    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 检查环节 
    *@return String 检查环节    
     */
    public String getChecking_node() {
        return checking_node;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 检查环节 
    *@param String 检查环节   
     */
    public void setChecking_node(String checking_node) {
        this.checking_node = checking_node;
    }
   
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 获取时间 
    *@return Date 获取时间    
     */
    public Date getGet_time() {
        return get_time;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 获取时间 
    *@param Date 获取时间   
     */
    public void setGet_time(Date get_time) {
        this.get_time = get_time;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 来源 
    *@return String 来源    
     */
    public String getSource() {
        return source;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 来源 
    *@param String 来源   
     */
    public void setSource(String source) {
        this.source = source;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 重复时间 
    *@return Date 重复时间    
     */
    public Date getRepeat_time() {
        return repeat_time;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 重复时间 
    *@param Date 重复时间   
     */
    public void setRepeat_time(Date repeat_time) {
        this.repeat_time = repeat_time;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 处理状态 
    *@return String 处理状态    
     */
    public String getHandle_status() {
        return handle_status;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 处理状态 
    *@param String 处理状态   
     */
    public void setHandle_status(String handle_status) {
        this.handle_status = handle_status;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 所属派出所 
    *@return String 所属派出所    
     */
    public String getPolice_station() {
        return police_station;
    }
    /**
     * 
    *@Title: set方法            
    *@Description: 所属派出所 
    *@param String 所属派出所   
     */
    public void setPolice_station(String police_station) {
        this.police_station = police_station;
    }    
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 所属管段安保电话
    *@return String 所属管段安保电话   
     */
    public String getSecurity_tel() {
        return this.security_tel;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:所属管段安保电话  
    *@param String 所属管段安保电话   
     */
    public void setSecurity_tel(String security_tel) {
        this.security_tel = security_tel;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 所属管段安保姓名
    *@return String 所属管段安保姓名   
     */
    public String getSecurity_name() {
        return this.security_name;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:所属管段安保姓名  
    *@param String 所属管段安保姓名   
     */
    public void setSecurity_name(String security_name) {
        this.security_name = security_name;
    }    
    
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 是否删除单位
    *@return String 是否删除单位（0否 1是）   
     */
    public String getIs_remove() {
        return is_remove;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:是否删除单位  
    *@param String 是否删除单位（0否 1是）   
     */
    public void setIs_remove(String is_remove) {
        this.is_remove = is_remove;
    }    
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 社区
    *@return String 社区   
     */
    public String getCommunity() {
        return this.community;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:社区  
    *@param String 社区   
     */
    public void setCommunity(String community) {
        this.community = community;
    }    
    
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 备注
    *@return String 备注   
     */
    public String getRemark() {
        return this.remark;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:备注  
    *@param String 备注   
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }    
 
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 是否关注
    *@return String 是否关注   
     */
    public String getAttention() {
        return attention;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:是否关注  
    *@param String 是否关注   
     */
    public void setAttention(String attention) {
        this.attention = attention;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 可否建立党组织 0否，1是
    *@return String 可否建立党组织 0否，1是   
     */
    public String getEnable_build_party() {
        return enable_build_party;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:可否建立党组织 0否，1是  
    *@param String 可否建立党组织 0否，1是   
     */
    public void setEnable_build_party(String enable_build_party) {
        this.enable_build_party = enable_build_party;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 是否建立党组织
    *@return String 是否建立党组织 0否，1是   
     */
    public String getHas_party() {
        return has_party;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:是否建立党组织  
    *@param String 是否建立党组织 0否，1是   
     */
    public void setHas_party(String has_party) {
        this.has_party = has_party;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 党员人数
    *@return String 党员人数   
     */
    public String getParty_member_num() {
        return party_member_num;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:党员人数  
    *@param String 党员人数   
     */
    public void setParty_member_num(String party_member_num) {
        this.party_member_num = party_member_num;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 是否建立工会
    *@return String 是否建立工会 0否，1是   
     */
    public String getHas_union() {
        return has_union;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:是否建立工会  
    *@param String 是否建立工会 0否，1是   
     */
    public void setHas_union(String has_union) {
        this.has_union = has_union;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 工会人数
    *@return String 工会人数   
     */
    public String getUnion_member_num() {
        return union_member_num;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:工会人数  
    *@param String 工会人数   
     */
    public void setUnion_member_num(String union_member_num) {
        this.union_member_num = union_member_num;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 是否建立共青团组织
    *@return String 是否建立共青团组织 0否，1是   
     */
    public String getHas_youth_league() {
        return has_youth_league;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:是否建立共青团组织  
    *@param String 是否建立共青团组织 0否，1是   
     */
    public void setHas_youth_league(String has_youth_league) {
        this.has_youth_league = has_youth_league;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 是否建立妇女组织
    *@return String 是否建立妇女组织   
     */
    public String getHas_women_org() {
        return has_women_org;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:是否建立妇女组织  
    *@param String 是否建立妇女组织   
     */
    public void setHas_women_org(String has_women_org) {
        this.has_women_org = has_women_org;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 妇女人数
    *@return String 妇女人数   
     */
    public String getWomen_num() {
        return women_num;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:妇女人数  
    *@param String 妇女人数   
     */
    public void setWomen_num(String women_num) {
        this.women_num = women_num;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 检查时期 
    *@return Date 检查时期   
     */
    public Date getCheck_time() {
        return check_time;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:检查时期  
    *@param Date 检查时期   
     */
    public void setCheck_time(Date check_time) {
        this.check_time = check_time;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 所属行业
    *@return String 所属行业   
     */
    public String getIndustry_type() {
        return industry_type;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:所属行业  
    *@param String 所属行业   
     */
    public void setIndustry_type(String industry_type) {
        this.industry_type = industry_type;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 经济类型
    *@return String 经济类型   
     */
    public String getEconomic_type() {
        return economic_type;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:经济类型  
    *@param String 经济类型   
     */
    public void setEconomic_type(String economic_type) {
        this.economic_type = economic_type;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 业务范围
    *@return String 业务范围   
     */
    public String getBusiness_scope() {
        return business_scope;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:业务范围  
    *@param String 业务范围   
     */
    public void setBusiness_scope(String business_scope) {
        this.business_scope = business_scope;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 安保卡数
    *@return String 安保卡数   
     */
    public String getSecurity_card_num() {
        return security_card_num;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:安保卡数  
    *@param String 安保卡数   
     */
    public void setSecurity_card_num(String security_card_num) {
        this.security_card_num = security_card_num;
    }
    /**
     * 
    *@Title: get 方法            
    *@Description: 返回 是否重点单位
    *@return String 是否重点单位   
     */
    public String getKey_unit() {
        return key_unit;
    }
    /**
     * 
    *@Title: set方法            
    *@Description:是否重点单位  
    *@param String 是否重点单位  
     */
    public void setKey_unit(String key_unit) {
        this.key_unit = key_unit;
    }

    /**
     * 无参构造方法
     */
    public SbssUnit() {
    }



    /**
     * check_channel holds "0" for 排查 and "1" for 巡查, stored as text.
     */
    public String getCheck_channel() {
        return check_channel;
    }

    public void setCheck_channel(String check_channel) {
        this.check_channel = check_channel;
    }



    public String getLegal_represent_household_registration() {
        return legal_represent_household_registration;
    }

    public void setLegal_represent_household_registration(String legal_represent_household_registration) {
        this.legal_represent_household_registration = legal_represent_household_registration;
    }

    public String getLegal_represen_certificate_num() {
        return legal_represen_certificate_num;
    }

    public void setLegal_represen_certificate_num(String legal_represen_certificate_num) {
        this.legal_represen_certificate_num = legal_represen_certificate_num;
    }

    public String getCamera_numbers() {
        return camera_numbers;
    }

    public void setCamera_numbers(String camera_numbers) {
        this.camera_numbers = camera_numbers;
    }

    public String getProvide_wifi() {
        return provide_wifi;
    }

    public void setProvide_wifi(String provide_wifi) {
        this.provide_wifi = provide_wifi;
    }

    public String getRelate_unit() {
        return relate_unit;
    }

    public void setRelate_unit(String relate_unit) {
        this.relate_unit = relate_unit;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }

    public String getBusiness_reg_address() {
        return business_reg_address;
    }

    public void setBusiness_reg_address(String business_reg_address) {
        this.business_reg_address = business_reg_address;
    }

    /**
     * No file descriptors are written, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every persisted field, including the inherited id, createTime, updateTime,
     * updateUser, creator and status, in a fixed order that the Parcel constructor mirrors line
     * for line. Any new field must be added at the same position in both methods. Appending it at
     * the end next to business_reg_address is the simplest way to keep the two sides aligned.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(batch_number);
        parcel.writeString(grid_code);
        parcel.writeString(social_credit_code);
        parcel.writeString(house_id);
        parcel.writeString(address);
        parcel.writeString(unit_type);
        parcel.writeString(name);
        parcel.writeString(organ_code);
        parcel.writeString(belong_relation);
        parcel.writeString(postcode);
        parcel.writeString(register_capital);
        parcel.writeString(contact_phone);
        parcel.writeString(legal_represent);
        parcel.writeString(id_number);
        parcel.writeString(area_code);
        parcel.writeString(area);
        parcel.writeString(operate_num);
        parcel.writeString(taxpayer_number);
        parcel.writeString(taxpayer_name);
        parcel.writeString(tax_register_date);
        parcel.writeString(tax_register_dept);
        parcel.writeString(register_statu);
        parcel.writeString(register_statu_code);
        parcel.writeString(check_status);
        parcel.writeString(checking_node);
        // A Date travels as its epoch millis, with -1 standing for null. The reader turns -1 back
        // into null, so a real instant exactly one millisecond before the epoch cannot survive the
        // round trip and comes back as null.
        parcel.writeLong(get_time != null ? get_time.getTime() : -1);
        parcel.writeString(source);
        parcel.writeLong(repeat_time != null ? repeat_time.getTime() : -1);
        parcel.writeString(handle_status);
        parcel.writeString(police_station);
        parcel.writeString(community);
        parcel.writeString(remark);
        parcel.writeString(attention);
        parcel.writeString(enable_build_party);
        parcel.writeString(has_party);
        parcel.writeString(party_member_num);
        parcel.writeString(has_union);
        parcel.writeString(union_member_num);
        parcel.writeString(has_youth_league);
        parcel.writeString(has_women_org);
        parcel.writeString(women_num);
        parcel.writeLong(check_time != null ? check_time.getTime() : -1);
        parcel.writeString(industry_type);
        parcel.writeString(economic_type);
        parcel.writeString(business_scope);
        parcel.writeString(security_card_num);
        parcel.writeString(key_unit);
        parcel.writeString(unit_exit_status);
        parcel.writeString(instruction);
        parcel.writeString(security_tel);
        parcel.writeString(security_name);
        parcel.writeString(is_remove);
        parcel.writeString(check_channel);
        parcel.writeString(legal_represent_household_registration);
        parcel.writeString(legal_represen_certificate_num);
        parcel.writeString(camera_numbers);
        parcel.writeString(provide_wifi);
        parcel.writeString(relate_unit);
        parcel.writeString(userId);
        parcel.writeString(gridCode);
        // The inherited fields are written after gridCode and before business_reg_address. The
        // constructor reads them at the same position, so this block cannot move on one side
        // alone.
        parcel.writeString(id);
        parcel.writeLong(createTime != null ? createTime.getTime() : -1);
        parcel.writeLong(updateTime != null ? updateTime.getTime() : -1);
        parcel.writeString(updateUser);
        parcel.writeString(creator);
        parcel.writeString(status);
        // business_reg_address is the last value in the stream. The constructor's final read must
        // stay business_reg_address as well.
        parcel.writeString(business_reg_address);
    }



    /**
     * The Parcelable creator that Android uses to rebuild a SbssUnit from a Parcel. It delegates
     * to the protected Parcel constructor, so that constructor's read order is the whole contract.
     */
    public static final Parcelable.Creator<SbssUnit> CREATOR = new Parcelable.Creator<SbssUnit>() {
        @Override
        public SbssUnit createFromParcel(Parcel in) {
            return new SbssUnit(in);
        }

        @Override
        public SbssUnit[] newArray(int size) {
            // Returns an array of nulls of the requested size. The framework fills it afterwards.
            return new SbssUnit[size];
        }
    };

    /**
     * Parcel constructor: reads fields in exactly the order writeToParcel writes them, since a
     * Parcel holds only a bare stream of values with no names. Inserting, removing or reordering a
     * read on one side without the matching write on the other shifts every later field, so later
     * Strings land in the wrong members and the long slots for the dates read string data.
     */
    protected SbssUnit(Parcel in) {
        batch_number = in.readString();
        grid_code = in.readString();
        social_credit_code = in.readString();
        house_id = in.readString();
        address = in.readString();
        unit_type = in.readString();
        name = in.readString();
        organ_code = in.readString();
        belong_relation = in.readString();
        postcode = in.readString();
        register_capital = in.readString();
        contact_phone = in.readString();
        legal_represent = in.readString();
        id_number = in.readString();
        area_code = in.readString();
        area = in.readString();
        operate_num = in.readString();
        taxpayer_number = in.readString();
        taxpayer_name = in.readString();
        tax_register_date = in.readString();
        tax_register_dept = in.readString();
        register_statu = in.readString();
        register_statu_code = in.readString();
        check_status = in.readString();
        checking_node = in.readString();
        // Reads the long written for get_time and maps -1 back to null, mirroring the sentinel
        // used on the write side.
        long tmpGet_time = in.readLong();
        get_time = tmpGet_time == -1 ? null : new Date(tmpGet_time);
        source = in.readString();
        long tmpRepeat_time = in.readLong();
        repeat_time = tmpRepeat_time == -1 ? null : new Date(tmpRepeat_time);
        handle_status = in.readString();
        police_station = in.readString();
        community = in.readString();
        remark = in.readString();
        attention = in.readString();
        enable_build_party = in.readString();
        has_party = in.readString();
        party_member_num = in.readString();
        has_union = in.readString();
        union_member_num = in.readString();
        has_youth_league = in.readString();
        has_women_org = in.readString();
        women_num = in.readString();
        long tmpCheck_time = in.readLong();
        check_time = tmpCheck_time == -1 ? null : new Date(tmpCheck_time);
        industry_type = in.readString();
        economic_type = in.readString();
        business_scope = in.readString();
        security_card_num = in.readString();
        key_unit = in.readString();
        unit_exit_status = in.readString();
        instruction = in.readString();
        security_tel = in.readString();
        security_name = in.readString();
        is_remove = in.readString();
        check_channel = in.readString();
        legal_represent_household_registration = in.readString();
        legal_represen_certificate_num = in.readString();
        camera_numbers = in.readString();
        provide_wifi = in.readString();
        relate_unit = in.readString();
        this.userId = in.readString();
        this.gridCode = in.readString();
        // Inherited fields are read here, between gridCode and business_reg_address, matching the
        // write order. createTime and updateTime use the same -1 equals null sentinel as the other
        // dates.
        this.id = in.readString();
        long createTimeMillis = in.readLong();
        this.createTime = createTimeMillis == -1 ? null : new Date(createTimeMillis);
        long updateTimeMillis = in.readLong();
        this.updateTime = updateTimeMillis == -1 ? null : new Date(updateTimeMillis);
        this.updateUser = in.readString();
        this.creator = in.readString();
        this.status = in.readString();
        // The last read matches the last write. Adding a read after this one without a matching
        // write would run past the data this object wrote.
        this.business_reg_address = in.readString();
    }
}
