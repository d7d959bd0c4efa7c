/*
 * Single-method callback interface that passes one GalleryItem to onDelete.
 */
package com.mellerex.uiwidget;

import com.mellerex.uiwidget.entity.GalleryItem;

public interface OnDeleteClickListener {
	void onDelete(GalleryItem item);
}
