/*
 * Holds project-wide feature switches and a folder name as public static final constants.
 */
package com.ixviVan;

/**
 * 项目配置
 */
public class lxConfig {

    /**
     * As compile-time constants, changed values reach only classes recompiled afterwards.
     */
    public static final String FolderName = "M RC PRO";  //文件夹名字

    public static final int ListCount = 0;

    public static final boolean IsEnablePTZ = true;   //云台功能可用

    public static final boolean isOpheliaGO = false;
    public static final boolean isEnableCtrl = true;   // true 拉杆可移动

    public static final boolean IsShowWiFiTest = false;

    public static final boolean IsShowGridTest = false;

    public static final boolean IsShowEISTest = false;

    public static final boolean enableAvEedit = true;   //开启编辑功能


}
