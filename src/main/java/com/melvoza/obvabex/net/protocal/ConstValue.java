/*
 * Protocol constants are public static but not final, so any class can reassign them and every
 * reader sees the change.
 */
package com.melvoza.obvabex.net.protocal;

/**
 * 与服务器交互的常量表
 */

public class ConstValue {

    /**
     * 消息编号
     */
    public static String MESSAGE_ID = "101000001";
    /**
     * 公司编号
     */
    public static String COMPANY_ID = "101";

    /**
     * 加密算法密钥
     */
    public static String DES_KEY = "YOUR_DES_KEY";

    /**
     * 加密算法初始化向量
     */
    public static String DES_IV = "12345678";

    public static String COMPRESS = "DES";

}
