package com.mellerex.sqwghapp.dao.sbss;

import java.io.Serializable;

/**
 * This is a plain serializable holder with public fields. Times and most numbers are kept as
 * strings.
 */
@Deprecated
public class SbssYzdpForm implements Serializable {

    public String id;
    
    public String creator;// 创建人
    
    public String createTime;// 创建时间
    
    public String updateUser;// 修改人
    
    public String updateTime;// 修改时间
    
    public String status;// 状态
    
    public String name;// 姓名

    public String identityType;// 证件类型
    public String identityNum;// 证件号码
    public String sex;// 性别
    public String age;// 年龄
    public String nationality;// 国籍
    public String nationalityCode;// 国籍code
    public String transportStatus;// 接送状态
    public String callTime;// 呼叫时间
    public String callPhone;// 呼救号码
    public String callLinkman;// 呼救联系人
    public String callUnit;// 呼救单位
    public String callUnitId;// 呼救单位ID
    public String callUnitType;// 呼救单位类型
    public String callRemark;// 呼救单位备注
    public String ambulanceComeTime;// 救护车到达时间
    public String arriveEmergencyCenterTime;// 抵达急救中心时间
    public String finishTaskTime;// 完成任务时间
    public String targetAddress;// 目标地址
    public String nucleicResult;// 核酸检测结果
    public String dispatchHospital;// 派车医院
    public String dispatchHospitalId;// 派车医院Id
    public String dispatchRemark;// 派车备注
    /**
     * This is the only numeric field, and it defaults to 0 when not set.
     */
    public long  patientNum;// 病患人数
    public String ambulanceNumber;// 救护车号码
    public String  notificationTime;// 通知时间
    public String  dirveOutTime;// 发车时间
    public String trainNumber;// 列车号
    public String  receivingHospital;// 接受医院
    public String completeRemark;//完成备注
    
}
