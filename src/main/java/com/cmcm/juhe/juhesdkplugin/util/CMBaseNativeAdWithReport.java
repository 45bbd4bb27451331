/*
 * Native ad base that carries a report package name and a placement ID, both read from a raw data
 * map. When both are set, it returns them joined by a comma as the raw string for type -1.
 * Otherwise that type falls back to the ad source, and every other type is left to the parent
 * class.
 */
package com.cmcm.juhe.juhesdkplugin.util;

import com.cmcm.adsdk.base.CMBaseNativeAd;

import java.util.Map;

public abstract class CMBaseNativeAdWithReport extends CMBaseNativeAd
{

    public String mReportPkgName;
    public String mReportPlacementID;

    /**
     * A null map leaves both fields untouched. A non-null map overwrites each field, setting it to
     * null when its key is absent. A value that is not a String throws ClassCastException.
     */
    public void setReportPlacementIDandReportPkgName(Map<String, Object> rawData)
    {
        if (rawData != null)
        {
            if (rawData.containsKey("report_pkg_name"))
            {
                mReportPkgName = (String) rawData.get("report_pkg_name");
            }
            else
            {
                mReportPkgName = null;
            }
            if (rawData.containsKey("placementid"))
            {
                mReportPlacementID = (String) rawData.get("placementid");
            }
            else
            {
                mReportPlacementID = null;
            }
        }
    }

    public String getReportPlacementID()
    {
        return mReportPlacementID;
    }

    public void setReportPlacementID(String mReportPlacementID)
    {
        this.mReportPlacementID = mReportPlacementID;
    }

    public String getReportPkgName()
    {
        return mReportPkgName;
    }

    public void setReportPkgName(String mReportPkgName)
    {
        this.mReportPkgName = mReportPkgName;
    }

    @Override
    public String getRawString(int type)
    {
        if (type == -1)
        {
            if (mReportPkgName != null && mReportPlacementID != null )
            {
                return mReportPkgName + "," + mReportPlacementID ;
            }
            else
            {
                return super.getSource();
            }
        }
        else
        {
            return super.getRawString(type);
        }
    }
}
