/*
 * Native-ad base that carries a report package name and a placement ID, filled from load extras or
 * by the setters, and uses them to build the raw string for type -1; every other type goes to the
 * parent.
 */
package com.cmcm.juhe.juhesdkplugin.adapter;

import com.cmcm.adsdk.base.CMBaseNativeAd;

import java.util.Map;

public abstract class CMBaseNativeAdWithReport extends CMBaseNativeAd {



    public String mReportPkgName;
    public String mReportPlacementID;

    /**
     * A null map leaves both fields as they were; a present key overwrites its field and a missing
     * key resets it to null, so values from an earlier call never survive a call whose map lacks
     * them.
     */
    public void setReportPlacementIDandReportPkgName(Map<String, Object> extras) {
        if (extras != null) {
            if (extras.containsKey("report_pkg_name")) {
                mReportPkgName = (String) extras.get("report_pkg_name");
            } else {
                mReportPkgName = null;
            }
            if (extras.containsKey("placementid")) {
                mReportPlacementID = (String) extras.get("placementid");
            } else {
                mReportPlacementID = null;
            }
        }
    }


    public String getReportPlacementID() {
        return mReportPlacementID;
    }

    public void setReportPlacementID(String mReportPlacementID) {
        this.mReportPlacementID = mReportPlacementID;
    }

    public String getReportPkgName() {
        return mReportPkgName;
    }

    public void setReportPkgName(String mReportPkgName) {
        this.mReportPkgName = mReportPkgName;
    }


    @Override
    public String getRawString(int type) {
        String result;
        switch (type){
            case -1: {
                // Both parts must be non-null; for example pkg "com.a" and ID "42" give
                // "com.a,42", otherwise the parent's source is returned.
                if (getReportPkgName() != null && getReportPlacementID() != null) {
                    result = getReportPkgName() + ',' + getReportPlacementID();
                } else {
                    result = super.getSource();
                }
                break;
            }

            default:{
                result = super.getRawString(type);
                break;
            }
        }
        return result;
    }
}
