package com.mellerex.sqwghapp.ui.widget;

/**
 * 选择类弹框的公共接口，选择结果通过 OnClickListener 回传
 */
public interface EsDialogInterface {

    interface OnClickListener {
        /** obj 为选中的对象，which 为 0 表示确定，-1 表示取消 */
        void onClick(Object obj, int which);
    }
}
