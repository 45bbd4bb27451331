/*
 * Turns a key of fb_l, fb_b or fb_h into a report package name such as com.facebook.ad.balance; a
 * null key throws NullPointerException.
 */
package com.cmcm.juhe.juhesdkplugin.adapter;

public class FaceBookInfomation {


    public static String getFBReportPkg(String key){
        String tmp_pkg_name = "";
        if (key.equals("fb_l")) {
            tmp_pkg_name = "low";
        } else if (key.equals("fb_b")) {
            tmp_pkg_name = "balance";
        } else if (key.equals("fb_h")) {
            tmp_pkg_name = "hight";
        }
        return String.format("%s.%s", "com.facebook.ad", tmp_pkg_name);
    }
}
