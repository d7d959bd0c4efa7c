// Stand-in for SmartRefreshLayout's MaterialHeader: a header that shows nothing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {
	public MaterialHeader(Context context) {
		super(context);
	}
}
