/*
 * Parses the JSON banner request into size, gravity, margins and posId, then turns them into
 * FrameLayout params in pixels for AdManager's banner display. The numeric posId also serves as
 * the Android view id that AdManager uses to find, replace and remove the banner.
 */
package com.cmcm.juhe.juhesdkplugin;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.juhe.juhesdkplugin.util.SizeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad banner 参数
 */
public final class BannerNativeAdParams {

    /**
     * createFromJson requires every key, so these defaults are overwritten on each parsed
     * instance.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int gravity;
    private double leftMargin;
    private double rightMargin;
    private double topMargin;
    private double bottomMargin;
    private String posid;

    private BannerNativeAdParams() {}

    /**
     * 从 Json 创建 BannerNativeAdParams 实例
     */
    public static BannerNativeAdParams createFromJson(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        BannerNativeAdParams bannerNativeAdParams = new BannerNativeAdParams();
        // getString, getInt and getDouble throw JSONException for a missing key or an
        // unconvertible value, so all eight keys are required.
        bannerNativeAdParams.posid = jsonObject.getString("posId");
        bannerNativeAdParams.gravity = jsonObject.getInt("gravity");
        bannerNativeAdParams.height = jsonObject.getInt("height");
        bannerNativeAdParams.width = jsonObject.getInt("width");
        bannerNativeAdParams.leftMargin = jsonObject.getDouble("leftMargin");
        bannerNativeAdParams.topMargin = jsonObject.getDouble("topMargin");
        bannerNativeAdParams.rightMargin = jsonObject.getDouble("rightMargin");
        bannerNativeAdParams.bottomMargin = jsonObject.getDouble("bottomMargin");
        return bannerNativeAdParams;
    }

    /**
     * 从 posId 获取到对应的 id
     * 
     * @param posId 原生广告 Pos Id
     */
    public static int obtainIdFromPosId(String posId) {
        // Integer.valueOf throws NumberFormatException for a non-numeric posId. For example,
        // "3447104" gives 3447104.
        return Integer.valueOf(posId);
    }

    /**
     * 获取 Layout 配置
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(getSize(width), getSize(height));
        // Gravity is applied exactly as given in the JSON.
        layoutParams.gravity = gravity;
        // Margins are logical pixels (dp), converted to pixels through SizeUtil.dp2Px.
        layoutParams.leftMargin = SizeUtil.dp2Px(leftMargin);
        layoutParams.topMargin = SizeUtil.dp2Px(topMargin);
        layoutParams.rightMargin = SizeUtil.dp2Px(rightMargin);
        layoutParams.bottomMargin = SizeUtil.dp2Px(bottomMargin);
        return layoutParams;
    }

    /**
     * 将传入的的参数转换为 SizeUtil 参数，如果是负值参数不进行转换处理
     */
    private int getSize(int value) {
        // Positive values are dp and are converted to pixels. Zero and negatives pass unchanged,
        // so -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) keep their layout meaning. For example, width
        // -1 stays match-parent, while height 50 becomes dp2Px(50).
        return value > 0 ? SizeUtil.dp2Px(value) : value;
    }

    public int getId() {
        return obtainIdFromPosId(posid);
    }

    public String getPosId() {
        return posid;
    }
}
