// Stand-in for SmartRefreshLayout's RefreshHeader: the header view type of a refresh layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
