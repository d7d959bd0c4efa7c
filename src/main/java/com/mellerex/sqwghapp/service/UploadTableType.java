package com.mellerex.sqwghapp.service;

/**
 * 需要上传的文件的信息
 */
public enum UploadTableType {
	// 楼栋文件
	BUILDING,
	// 楼栋房间文件
	HOUSE,
	// 实有人口文件
	HOME,
	// 事件文件
	EVENT,
	// 实有人口/事件文件
	CITIZEN,

	// 城中村文件
	CITYPART,

	// 民意（添加、转办）
	SOCIALOPINION,
	// 上传任务文件
	TASK,
	// 评价 level4 上传
	COMMDB,
	// 实有人口身份证图像上传
	IDCARD,
	// 实有人口图像上传
	HEADIMG,
	// CMD区域评价上传
	COMMDBEX,
}
