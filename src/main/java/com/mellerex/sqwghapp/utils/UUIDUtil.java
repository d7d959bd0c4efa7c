package com.mellerex.sqwghapp.utils;

/**
 * 唯一标识工具类
 */
public class UUIDUtil extends com.mellerex.uiwidget.utils.UUIDUtil {
}
