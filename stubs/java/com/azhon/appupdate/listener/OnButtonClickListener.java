/*
 * Stand-in for the AppUpdate library (in-app APK update), which no registry here serves: hears which button
 * of the update dialog the user pressed.
 */
package com.azhon.appupdate.listener;

public interface OnButtonClickListener {

    /** "升级" was pressed. */
    int UPDATE = 0;
    /** "取消" was pressed. */
    int CANCEL = 1;

    void onButtonClick(int id);
}
