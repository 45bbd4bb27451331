// Stand-in for the ad SDK's request parameters: an object handed on to the loaders.
package com.cmcm.adsdk;

public class CMRequestParams {
    private Object extraObject;

    public void setExtraObject(Object extraObject) {
        this.extraObject = extraObject;
    }
}
