/*
 * Single-method callback interface that passes one GalleryItem to onOpen.
 */
package com.mellerex.uiwidget;

import com.mellerex.uiwidget.entity.GalleryItem;

public interface OnOpenClickListener {
	public void onOpen(GalleryItem item);
}
