/*
 * Fixed set of gallery item kinds, including an explicit NULL value.
 */
package com.mellerex.uiwidget.entity;

public enum GalleryType {
	PICTURE, PICTURE_WEB, RADIO, VIDEO, PICTUREADD, RADIOADD, VIDEOADD, OTHERADD, OTHER, NULL;
}
