package com.mellerex.sqwghapp.ui.fragment.event;

/**
 * 草稿（本地库）事件编辑：与事件采集同一表单。
 */
public class EventDBEditFrag extends EventCollectNewFrag {
}
