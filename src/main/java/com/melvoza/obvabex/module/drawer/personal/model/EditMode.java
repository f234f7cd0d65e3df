package com.melvoza.obvabex.module.drawer.personal.model;

/**
 * 信息编辑模式
 */

public enum EditMode {
    //    编辑
    EDIT,
    //    添加
    ADD
}
