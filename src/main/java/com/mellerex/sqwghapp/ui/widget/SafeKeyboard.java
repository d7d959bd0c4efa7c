package com.mellerex.sqwghapp.ui.widget;

/**
 * 安全键盘（密码输入）：调用方仅声明字段
 */
public class SafeKeyboard {
}
