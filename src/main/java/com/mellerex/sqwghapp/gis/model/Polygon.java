package com.mellerex.sqwghapp.gis.model;

/**
 * <p>Title:Polygon</p>
 * <p>Description:面数据</p>
 */
public class Polygon extends Geometry {


}
