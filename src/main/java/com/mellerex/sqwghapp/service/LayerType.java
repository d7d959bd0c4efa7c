package com.mellerex.sqwghapp.service;

/**
 * 综合事件地图图层信息
 */
public enum LayerType {
	// 专网
	SPEC_GRID,
	AREA,
	STREEET,
	COMMUNITY,
	GRID,
	NONG,
	PROPERTY,
	// 门牌
	DOORPLATE,
	// 楼栋标识
	BUILDLAYER,
	// 场所
	POI,
	// 地址
	ADDRESS,
	ERWEI,
	WEIXING,
	// 年图层
	YEAR,
	// 月图层
	MONTH,
	// 未办结
	WEIBANJIE,
	// 已办结
	FINISHED,
	SHESHI,
	// 事件
	SHIJIAN,
	// 事件类型选择
	EVENT,
	// 现在巡检
	NOWJ,
	// 已经拆除
	REMOVED,
	// 未建已处罚
	PUNISHED,
	// 整治未整,已层迁改
	MODIFIED,
	// 建筑
	BUILDING,
	BUILDED,
	MODIFIEDNO,
	// 违法建设
	ILLEGAL,
	// 城中村巡查
	CITYPART;

}
