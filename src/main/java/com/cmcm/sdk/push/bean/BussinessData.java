/*
 * Holds push bookkeeping for the whole process in one shared instance that is created on first
 * use: the id lists used for duplicate detection, the set of registered platforms and a report
 * helper that is built on first request. Callers get the instance, then fetch a collection and
 * change it directly, since each getter returns the field itself rather than a copy.
 */
package com.cmcm.sdk.push.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BussinessData {
    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile BussinessData bussinessData;

    private ArrayList<String> pushidList, msgidList;

    private ReportData reportData;
    private Set<String> registeredPlatform = new HashSet<>();

    private BussinessData () {

    }

    public ReportData getReportData(Context context) {
        if(reportData == null){
            reportData = new ReportData(context);
        }

        return reportData;
    }

    public static BussinessData getInstance() {
        if (bussinessData == null) {
            synchronized (BussinessData.class) {
                if (bussinessData == null) {
                    bussinessData = new BussinessData();
                }
            }
        }

        return bussinessData;
    }

    public Set<String> getRegisteredPlatform() {
        return registeredPlatform;
    }
    
    public ArrayList<String> getPushidList() {
        if (pushidList == null) {
            pushidList = new ArrayList<>();
        }

        return pushidList;
    }

    public ArrayList<String> getMsgidList() {
        if (msgidList == null) {
            msgidList = new ArrayList<>();
        }

        return msgidList;
    }
}
