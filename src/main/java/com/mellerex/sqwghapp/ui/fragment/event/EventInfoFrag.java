package com.mellerex.sqwghapp.ui.fragment.event;

/**
 * 事件基本信息页（旧名），与 EventInfoNewFrag 相同。
 */
public class EventInfoFrag extends EventInfoNewFrag {
}
