/*
 * Path-and-query prefixes for the red-packet backend; callers append the customer id.
 */
package com.valmelia.valmelia_gaode_demo.utils;

public class UrlTools {
    public static String MONEYNUMS = "/sypro/redpacket/getmoney.do?customerid=";// 可提现金额
    public static String MINGXI = "/sypro/redpacket/detail.do?customerid=";// 红包明细
}
