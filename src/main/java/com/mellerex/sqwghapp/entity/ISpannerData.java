/*
 * Contract for the text a spinner shows for one item; CityNode returns its detailName.
 */
package com.mellerex.sqwghapp.entity;

/**
 * 所有Spanner初始化数据都要实现该接口
 */
public interface ISpannerData {

    String getShowText();
}
