/*
 * Holds one record of personal, housing, registration and cancellation details as an
 * ORMLite-mapped row and as an Android Parcelable. ORMLite stores each annotated field in a column
 * named after the field, and the FILE_ constants give those same names as strings for callers to
 * use in queries. Five of the fields are dates kept in the table as day-only text. writeToParcel
 * and the Parcel constructor must read and write the fields in exactly the same order, and CREATOR
 * connects the constructor to the Android framework.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * <p/>
 * Title: SbssRecurrentPopulationForm
 * </p>
 * <p/>
 * Description: 流动人口自然信息表
 * </p>
 */
@DatabaseTable(tableName = SbssRecurrentPopulationForm.TABLE_NAME)
public class SbssRecurrentPopulationForm extends SbssBaseSys {
    public static final String TABLE_NAME = "SbssRecurrentPopulationForm";
    /**
     * Server-side name for the same data; it uses underscores rather than the local camel-case
     * name, and nothing in this class reads it.
     */
    public static final String SERVER_TABLE_NAME = "sbss_recurrent_population_form";

    public static final String FILE_POPULATIONID = "population_id";

    public static final String FILE_PERSONCODE = "person_code";
    public static final String FILE_HOUSECODE = "house_code";
    public static final String FILE_PHOTONUMBER = "photo_number";
    public static final String FILE_RESIDENTPLACETYPE = "resident_place_type";
    public static final String FILE_CITY = "city";
    public static final String FILE_COUNTY = "county";
    public static final String FILE_STREET = "street";
    public static final String FILE_NEIGHBORHOODCOMMITTEES = "neighborhood_committees";
    public static final String FILE_ROADNAME = "road_name";

    public static final String FILE_DOORPLATENUMBER = "doorplate_number";
    public static final String FILE_HOUSENUMBER = "house_number";
    /**
     * The constant name and the value differ ("HOUSEOWNER" versus "houser_owner"), but the value
     * matches the field houser_owner_name, which is what the column is called.
     */
    public static final String FILE_HOUSEOWNERNAME = "houser_owner_name";
    public static final String FILE_HOUSEOWNERTEL = "house_owner_tel";
    public static final String FILE_WORDCONTACT = "word_contact";
    public static final String FILE_BIRTHCERTIFICATTYPE = "birth_certificat_type";
    public static final String FILE_BIRTHCERTIFICATNUMBER = "birth_certificat_number";
    /**
     * The value "offsprings_tatus" matches the field as spelled below, so it must not be corrected
     * on its own.
     */
    public static final String FILE_OFFSPRINGSTATUS = "offsprings_tatus";
    public static final String FILE_RESIDENTREASION = "resident_reasion";
    public static final String FILE_OCCUPATION = "occupation";
    public static final String FILE_RESIDENTWAY = "resident_way";
    public static final String FILE_RELIGION = "religion";
    public static final String FILE_POLITICALSTATUS = "political_status";
    public static final String FILE_MATEIDNUMBER = "mate_id_number";
    public static final String FILE_MATENAME = "mate_name";
    /**
     * Despite its name, this constant maps to the marital_status column, not to a column about the
     * spouse.
     */
    public static final String FILE_MATESTATUS = "marital_status";
    public static final String FILE_ARRIVALDATE = "arrival_date";
    public static final String FILE_ISCONSIGNER = "is_consigner";
    public static final String FILE_EDUCATION = "education";
    public static final String FILE_TALL = "tall";
    public static final String FILE_HUKOUTYPE = "hukou_type";
    public static final String FILE_CONTACT = "contact";
    public static final String FILE_REGISTER = "register";
    public static final String FILE_REGISTEDDATE = "registed_date";
    public static final String FILE_ISCANCLE = "is_cancle";
    public static final String FILE_CANCLEREASON = "cancle_reason";
    public static final String FILE_CANCLEDATE = "cancle_date";
    public static final String FILE_CANCLEUSER = "cancle_user";
    public static final String FILE_FORMFILLER = "form_filler";
    public static final String FILE_FORMFILLERDATE = "form_filled_date";
    public static final String FILE_SERVICEADDRESS = "service_address";
    public static final String FILE_INFORSTATUS = "infor_status";
    public static final String FILE_REMARKS = "remarks";
    public static final String FILE_INFLOWREASON = "inflow_reason";
    public static final String FILE_ISKEYATTENTION = "is_key_attention";
    public static final String FILE_ISFIRSTLIVING = "is_first_living";
    public static final String FILE_LIVINGDATE = "living_date";

    /**
     * None of the fields declared here carries an id or generatedId flag in its annotation.
     */
    @DatabaseField
    private String population_id;

    /**
     * Each String field starts as null and may stay null; writeString and readString carry a null
     * across a Parcel and give null back.
     */
    @DatabaseField
    private String person_code;// 人员编号

    @DatabaseField
    private String house_code;// 门牌编号

    /**
     * Plain text with no format check here, like every other String field in this class.
     */
    @DatabaseField
    private String photo_number;// 采集编号

    @DatabaseField
    private String resident_place_type;// 居住类别

    @DatabaseField
    private String city;// 城市

    @DatabaseField
    private String county;// 区县

    @DatabaseField
    private String street;// 街道

    @DatabaseField
    private String neighborhood_committees;// 居委

    @DatabaseField
    private String road_name;// 小区名称

    @DatabaseField
    private String doorplate_number;// 门牌号

    @DatabaseField
    private String house_number;// 房间号

    @DatabaseField
    private String houser_owner_name;// 房主姓名

    @DatabaseField
    private String house_owner_tel;// 房主电话

    @DatabaseField
    private String word_contact;// 工作单位与职务

    @DatabaseField
    private String birth_certificat_type;// 出生证类别

    @DatabaseField
    private String birth_certificat_number;// 出生证编号

    @DatabaseField
    private String offsprings_tatus;// 子女就读状况

    @DatabaseField
    private String resident_reasion;// 暂住理由

    @DatabaseField
    private String occupation;// 就职行业

    @DatabaseField
    private String resident_way;// 暂住方式

    @DatabaseField
    private String religion;// 宗教信仰

    @DatabaseField
    private String political_status;// 政治面貌

    @DatabaseField
    private String mate_id_number;// 配偶证件号码

    @DatabaseField
    private String mate_name;// 配偶姓名

    @DatabaseField
    private String marital_status;// 婚姻状况

    /**
     * DATE_STRING with this format makes ORMLite save the date as "yyyy-MM-dd" text, so any time
     * of day is dropped on save and the reloaded Date holds only the day; over a Parcel, by
     * contrast, the full millisecond value survives.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date arrival_date;// 来本市日期

    /**
     * Flag-like fields such as this one are Strings, and this class places no limit on which
     * values they hold.
     */
    @DatabaseField
    private String is_consigner;// 是否委托人

    @DatabaseField
    private String education;// 文化程度

    /**
     * Height is stored as text, so no numeric range or unit is enforced here.
     */
    @DatabaseField
    private String tall;// 身高

    @DatabaseField
    private String hukou_type;// 户口类别

    @DatabaseField
    private String contact;// 联系人与关系

    @DatabaseField
    private String register;// 登记单位

    /**
     * Stored as day-only text in the same way as arrival_date.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date registed_date;// 登记时间

    @DatabaseField
    private String is_cancle;// 是否撤销

    @DatabaseField
    private String cancle_reason;// 撤销原因

    /**
     * Day-only text like the other dates; this class does not tie it to is_cancle being set.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date cancle_date;// 撤销时间

    @DatabaseField
    private String cancle_user;// 撤销人

    @DatabaseField
    private String form_filler;// 填表人

    /**
     * Day-only text, the same as the other date columns.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date form_filled_date;// 填表日期

    @DatabaseField
    private String service_address;// 服务地址

    /**
     * Free text; this class does not limit it to two values.
     */
    @DatabaseField
    private String infor_status;// 本地还是异地

    @DatabaseField
    private String remarks;// 备注

    @DatabaseField
    private String inflow_reason;// 流入原因

    @DatabaseField
    private String is_key_attention;// 是否搜捕及重点关注

    @DatabaseField
    private String is_first_living;// 是否为初次居住房屋相关信息

    /**
     * The last date column; it is also the last value written to and read from a Parcel.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date living_date;// 来此居住日期

    /**
     * The accessors read and write fields directly with no checks, so null and empty values pass
     * through unchanged.
     */
    public String getPopulation_id() {
        return population_id;
    }

    public void setPopulation_id(String populationId) {
        this.population_id = populationId;
    }

    public String getPerson_code() {
        return person_code;
    }

    public void setPerson_code(String personCode) {
        this.person_code = personCode;
    }

    public String getHouse_code() {
        return house_code;
    }

    public void setHouse_code(String houseCode) {
        this.house_code = houseCode;
    }

    public String getPhoto_number() {
        return photo_number;
    }

    public void setPhoto_number(String photoNumber) {
        this.photo_number = photoNumber;
    }

    public String getResident_place_type() {
        return resident_place_type;
    }

    public void setResident_place_type(String residentPlaceType) {
        this.resident_place_type = residentPlaceType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNeighborhood_committees() {
        return neighborhood_committees;
    }

    public void setNeighborhood_committees(String neighborhoodCommittees) {
        this.neighborhood_committees = neighborhoodCommittees;
    }

    public String getRoad_name() {
        return road_name;
    }

    public void setRoad_name(String roadName) {
        this.road_name = roadName;
    }

    public String getDoorplate_number() {
        return doorplate_number;
    }

    public void setDoorplate_number(String doorplateNumber) {
        this.doorplate_number = doorplateNumber;
    }

    public String getHouse_number() {
        return house_number;
    }

    public void setHouse_number(String houseNumber) {
        this.house_number = houseNumber;
    }

    public String getHouser_owner_name() {
        return houser_owner_name;
    }

    public void setHouser_owner_name(String houserOwnerName) {
        this.houser_owner_name = houserOwnerName;
    }

    public String getHouse_owner_tel() {
        return house_owner_tel;
    }

    public void setHouse_owner_tel(String houseOwnerTel) {
        this.house_owner_tel = houseOwnerTel;
    }

    public String getWord_contact() {
        return word_contact;
    }

    public void setWord_contact(String wordContact) {
        this.word_contact = wordContact;
    }

    public String getBirth_certificat_type() {
        return birth_certificat_type;
    }

    public void setBirth_certificat_type(String birthCertificatType) {
        this.birth_certificat_type = birthCertificatType;
    }

    public String getBirth_certificat_number() {
        return birth_certificat_number;
    }

    public void setBirth_certificat_number(String birthCertificatNumber) {
        this.birth_certificat_number = birthCertificatNumber;
    }

    public String getOffsprings_tatus() {
        return offsprings_tatus;
    }

    public void setOffsprings_tatus(String offspringsTatus) {
        this.offsprings_tatus = offspringsTatus;
    }

    public String getResident_reasion() {
        return resident_reasion;
    }

    public void setResident_reasion(String residentReasion) {
        this.resident_reasion = residentReasion;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getResident_way() {
        return resident_way;
    }

    public void setResident_way(String residentWay) {
        this.resident_way = residentWay;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getPolitical_status() {
        return political_status;
    }

    public void setPolitical_status(String politicalStatus) {
        this.political_status = politicalStatus;
    }

    public String getMate_id_number() {
        return mate_id_number;
    }

    public void setMate_id_number(String mateIdNumber) {
        this.mate_id_number = mateIdNumber;
    }

    public String getMate_name() {
        return mate_name;
    }

    public void setMate_name(String mateName) {
        this.mate_name = mateName;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String maritalStatus) {
        this.marital_status = maritalStatus;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this record as
     * well.
     */
    public Date getArrival_date() {
        return arrival_date;
    }

    /**
     * Keeps the caller's Date reference as given; later changes the caller makes to that object
     * show up here.
     */
    public void setArrival_date(Date arrivalDate) {
        this.arrival_date = arrivalDate;
    }

    public String getIs_consigner() {
        return is_consigner;
    }

    public void setIs_consigner(String isConsigner) {
        this.is_consigner = isConsigner;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getTall() {
        return tall;
    }

    public void setTall(String tall) {
        this.tall = tall;
    }

    public String getHukou_type() {
        return hukou_type;
    }

    public void setHukou_type(String hukouType) {
        this.hukou_type = hukouType;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    /**
     * Like the other date getters, this returns the live object held in the field.
     */
    public Date getRegisted_date() {
        return registed_date;
    }

    public void setRegisted_date(Date registedDate) {
        this.registed_date = registedDate;
    }

    public String getIs_cancle() {
        return is_cancle;
    }

    public void setIs_cancle(String isCancle) {
        this.is_cancle = isCancle;
    }

    public String getCancle_reason() {
        return cancle_reason;
    }

    public void setCancle_reason(String cancleReason) {
        this.cancle_reason = cancleReason;
    }

    public Date getCancle_date() {
        return cancle_date;
    }

    /**
     * Accepts null; a null date is written to a Parcel as -1 and read back as null.
     */
    public void setCancle_date(Date cancleDate) {
        this.cancle_date = cancleDate;
    }

    public String getCancle_user() {
        return cancle_user;
    }

    public void setCancle_user(String cancleUser) {
        this.cancle_user = cancleUser;
    }

    public String getForm_filler() {
        return form_filler;
    }

    public void setForm_filler(String formFiller) {
        this.form_filler = formFiller;
    }

    public Date getForm_filled_date() {
        return form_filled_date;
    }

    public void setForm_filled_date(Date formFilledDate) {
        this.form_filled_date = formFilledDate;
    }

    public String getService_address() {
        return service_address;
    }

    public void setService_address(String serviceAddress) {
        this.service_address = serviceAddress;
    }

    public String getInfor_status() {
        return infor_status;
    }

    public void setInfor_status(String inforStatus) {
        this.infor_status = inforStatus;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getInflow_reason() {
        return inflow_reason;
    }

    public void setInflow_reason(String inflowReason) {
        this.inflow_reason = inflowReason;
    }

    public String getIs_key_attention() {
        return is_key_attention;
    }

    public void setIs_key_attention(String isKeyAttention) {
        this.is_key_attention = isKeyAttention;
    }

    public String getIs_first_living() {
        return is_first_living;
    }

    public void setIs_first_living(String isFirstLiving) {
        this.is_first_living = isFirstLiving;
    }

    public Date getLiving_date() {
        return living_date;
    }

    public void setLiving_date(Date livingDate) {
        this.living_date = livingDate;
    }

    @Override
    public int describeContents() {
        // Zero means the Parcel written below holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 47 fields declared in this class, 42 as strings and 5 dates as longs; the
        // Parcel constructor reads them back by position, so adding, removing or reordering a line
        // here without doing the same there shifts every later value into the wrong field.
        dest.writeString(this.population_id);
        dest.writeString(this.person_code);
        dest.writeString(this.house_code);
        dest.writeString(this.photo_number);
        dest.writeString(this.resident_place_type);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.street);
        dest.writeString(this.neighborhood_committees);
        dest.writeString(this.road_name);
        dest.writeString(this.doorplate_number);
        dest.writeString(this.house_number);
        dest.writeString(this.houser_owner_name);
        dest.writeString(this.house_owner_tel);
        dest.writeString(this.word_contact);
        dest.writeString(this.birth_certificat_type);
        dest.writeString(this.birth_certificat_number);
        dest.writeString(this.offsprings_tatus);
        dest.writeString(this.resident_reasion);
        dest.writeString(this.occupation);
        dest.writeString(this.resident_way);
        dest.writeString(this.religion);
        dest.writeString(this.political_status);
        dest.writeString(this.mate_id_number);
        dest.writeString(this.mate_name);
        dest.writeString(this.marital_status);
        // A Date is written as its epoch milliseconds and null as -1, so for example a missing
        // arrival date goes out as -1 and a date of 1000 ms goes out as 1000.
        dest.writeLong(this.arrival_date != null ? this.arrival_date.getTime()
                : -1);
        dest.writeString(this.is_consigner);
        dest.writeString(this.education);
        dest.writeString(this.tall);
        dest.writeString(this.hukou_type);
        dest.writeString(this.contact);
        dest.writeString(this.register);
        // Same millisecond-or-minus-one encoding, placed after register to match the read order.
        dest.writeLong(this.registed_date != null ? this.registed_date
                .getTime() : -1);
        dest.writeString(this.is_cancle);
        dest.writeString(this.cancle_reason);
        dest.writeLong(this.cancle_date != null ? this.cancle_date.getTime()
                : -1);
        dest.writeString(this.cancle_user);
        dest.writeString(this.form_filler);
        // Same encoding for the form date; its position between form_filler and service_address
        // must match the reader.
        dest.writeLong(this.form_filled_date != null ? this.form_filled_date
                .getTime() : -1);
        dest.writeString(this.service_address);
        dest.writeString(this.infor_status);
        dest.writeString(this.remarks);
        dest.writeString(this.inflow_reason);
        dest.writeString(this.is_key_attention);
        dest.writeString(this.is_first_living);
        // The final long in the Parcel; the constructor reads it last.
        dest.writeLong(this.living_date != null ? this.living_date.getTime()
                : -1);
    }

    /**
     * ORMLite needs a no-argument constructor to create objects when it loads rows from the table.
     */
    public SbssRecurrentPopulationForm() {
    }

    /**
     * Rebuilds an object from a Parcel produced by writeToParcel, consuming values in the same
     * order they were written.
     */
    protected SbssRecurrentPopulationForm(Parcel in) {
        this.population_id = in.readString();
        this.person_code = in.readString();
        this.house_code = in.readString();
        this.photo_number = in.readString();
        this.resident_place_type = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.street = in.readString();
        this.neighborhood_committees = in.readString();
        this.road_name = in.readString();
        this.doorplate_number = in.readString();
        this.house_number = in.readString();
        this.houser_owner_name = in.readString();
        this.house_owner_tel = in.readString();
        this.word_contact = in.readString();
        this.birth_certificat_type = in.readString();
        this.birth_certificat_number = in.readString();
        this.offsprings_tatus = in.readString();
        this.resident_reasion = in.readString();
        this.occupation = in.readString();
        this.resident_way = in.readString();
        this.religion = in.readString();
        this.political_status = in.readString();
        this.mate_id_number = in.readString();
        this.mate_name = in.readString();
        this.marital_status = in.readString();
        // A -1 read here is turned back into null, for example -1 gives null and 1000 gives a Date
        // at 1000 ms; any other value becomes a new Date.
        long tmpArrival_dateInMillSec = in.readLong();
        this.arrival_date = tmpArrival_dateInMillSec == -1 ? null : new Date(
                tmpArrival_dateInMillSec);
        this.is_consigner = in.readString();
        this.education = in.readString();
        this.tall = in.readString();
        this.hukou_type = in.readString();
        this.contact = in.readString();
        this.register = in.readString();
        long tmpRegisted_dateInMillSec = in.readLong();
        // Same decoding as arrival_date, read right after register to stay aligned with the
        // writer.
        this.registed_date = tmpRegisted_dateInMillSec == -1 ? null : new Date(
                tmpRegisted_dateInMillSec);
        this.is_cancle = in.readString();
        this.cancle_reason = in.readString();
        long tmpCancle_dateInMillSec = in.readLong();
        this.cancle_date = tmpCancle_dateInMillSec == -1 ? null : new Date(
                tmpCancle_dateInMillSec);
        this.cancle_user = in.readString();
        this.form_filler = in.readString();
        long tmpForm_filled_dateInMillSec = in.readLong();
        // Decodes the form date in the slot between form_filler and service_address.
        this.form_filled_date = tmpForm_filled_dateInMillSec == -1 ? null
                : new Date(tmpForm_filled_dateInMillSec);
        this.service_address = in.readString();
        this.infor_status = in.readString();
        this.remarks = in.readString();
        this.inflow_reason = in.readString();
        this.is_key_attention = in.readString();
        this.is_first_living = in.readString();
        long tmpLiving_dateInMillSec = in.readLong();
        // The last value read; if the writer and reader ever differ in how many values they
        // handle, this read is the first to go wrong.
        this.living_date = tmpLiving_dateInMillSec == -1 ? null : new Date(
                tmpLiving_dateInMillSec);
    }

    /**
     * Android uses this creator to rebuild objects and arrays of them from a Parcel, for example
     * when the record is passed in an Intent or a Bundle.
     */
    public static final Parcelable.Creator<SbssRecurrentPopulationForm> CREATOR = new Parcelable.Creator<SbssRecurrentPopulationForm>() {
        @Override
        public SbssRecurrentPopulationForm createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the whole read order is defined there.
            return new SbssRecurrentPopulationForm(source);
        }

        @Override
        public SbssRecurrentPopulationForm[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; the framework fills
            // it in.
            return new SbssRecurrentPopulationForm[size];
        }
    };
}
