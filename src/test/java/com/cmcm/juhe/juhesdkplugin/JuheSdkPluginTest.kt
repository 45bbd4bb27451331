/*
 * Robolectric tests that drive the juhe_sdk_plugin method channel through Host.call against a
 * started MainActivity. The setup initializes the SDK, installs a default config that maps each
 * posId to an ordered list of ad keys with the placement id "p" plus the posId, and sets an app
 * id. Each test then loads, queries, shows or dismisses native, banner, platform-view,
 * interstitial or reward-video ads. Results are checked through the reply's value, answered and
 * error fields, and through the views the plugin adds to the activity.
 */
package com.cmcm.juhe.juhesdkplugin

import Host
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cmcm.adsdk.rewardvideo.RewardVideoAdListener
import com.cmcm.adsdk.rewardvideo.RewardVideoAdManager
import com.cmcm.juhe.juhesdkplugin.nativeadviews.BigCardAdView
import com.cmcm.juhe.juhesdkplugin.nativeadviews.ResultAdView
import com.cmcm.juhe.juhesdkplugin.nativeadviews.SmallImageBannerAdView
import fitness.workout.lose.weight.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class JuheSdkPluginTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = Host.start()
        assertEquals(true, juhe("initJuheSDK", "app-key").value)
        // Each posId's ad keys in order: "fb" has no adapter class here, so only "bfb" can load.
        val keys = mapOf("3447101" to "fb,bfb", "3447104" to "fb,bfb", "3466199" to "bfb", "5000" to "bfb", "6000" to "bfb", "9000" to "fb")
        // The built JSON has the form
        // {"3447101":[{"key":"fb","placementid":"p3447101"},{"key":"bfb","placementid":"p3447101"}],...};
        // only the fact that the channel answered is checked.
        assertTrue(juhe("setDefaultConfig", keys.entries.joinToString(",", "{", "}") { (posId, adKeys) ->
            "\"$posId\":" + adKeys.split(",").joinToString(",", "[", "]") { "{\"key\":\"$it\",\"placementid\":\"p$posId\"}" }
        }).answered)
        assertTrue(juhe("setSetBatMobiAPPID", "bm-1").answered)
    }

    private fun juhe(method: String, arguments: Any?) = Host.call(activity, "juhe_sdk_plugin", method, arguments)

    /**
     * The default width -1 is MATCH_PARENT and the default height -2 is WRAP_CONTENT; gravity 80
     * is Gravity.BOTTOM.
     */
    private fun banner(posId: String, width: Int = -1, height: Int = -2, margin: Int = 0) =
        "{\"posId\":\"$posId\",\"gravity\":80,\"width\":$width,\"height\":$height,\"leftMargin\":$margin,\"topMargin\":0,\"rightMargin\":0,\"bottomMargin\":0}"

    @Test
    fun bannerIsShownOverTheContentAndDismissed() {
        assertEquals(true, juhe("loadNativeAd", "3447104").value)
        assertEquals(true, juhe("isNativeAdReady", "3447104").value)
        assertEquals(true, juhe("showNativeAdBannerForm", banner("3447104")).value)
        // The banner view's id is its numeric posId, which is also how the check after dismissal
        // finds that the view is gone.
        val shown = activity.findViewById<View>(3447104)
        // The title shows the placementid from the setup config.
        assertEquals("p3447104", shown.findViewById<TextView>(R.id.ad_title).text.toString())
        assertEquals(true, juhe("dismissNativeAdBannerForm", "3447104").value)
        assertNull(activity.findViewById(3447104))
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun bannerSizeAndMarginsAreLogicalPixels() {
        juhe("loadNativeAd", "3447104")
        assertEquals(true, juhe("showNativeAdBannerForm", banner("3447104", 320, 50, 8)).value)
        val params = activity.findViewById<View>(3447104).layoutParams as FrameLayout.LayoutParams
        // At xxhdpi the density is 3, so a width of 320, a height of 50 and a margin of 8 become
        // 960, 150 and 24 pixels.
        assertEquals(listOf(960, 150, 24), listOf(params.width, params.height, params.leftMargin))
    }

    @Test
    fun platformViewUsesTheLayoutOfItsPosId() {
        val factory = activity.platformViewRegistry.getFactory("JuheNativeAdView")
        for ((posId, type) in listOf("3447101" to BigCardAdView::class.java, "3447104" to SmallImageBannerAdView::class.java,
                "3466199" to ResultAdView::class.java)) {
            juhe("loadNativeAd", posId)
            // The third argument to create carries the posId, which selects the layout class
            // checked next.
            val view = factory.create(activity, 1, posId)
            assertEquals(type, view.javaClass)
            assertNotNull(view.view.findViewById(R.id.ad_install))
        }
        // Without a ready ad, or without a posId, the view is an empty one.
        assertNotNull(factory.create(activity, 2, "3447101").view)
        assertNotNull(factory.create(activity, 3, "").view)
    }

    @Test
    fun interstitialLoadsAndShowsOnce() {
        assertEquals(true, juhe("loadInterstitialAd", "5000").value)
        assertEquals(true, juhe("isInterstitialAdReady", "5000").value)
        assertEquals(true, juhe("showInterstitialAd", "5000").value)
        // The second show returns false because the ad already shown is no longer ready.
        assertEquals(false, juhe("showInterstitialAd", "5000").value)
    }

    @Test
    fun rewardVideoLoadsAndShows() {
        val events = mutableListOf<String>()
        val manager = RewardVideoAdManager(activity, "6000")
        manager.setRewardVideoCallBack(object : RewardVideoAdListener {
            override fun getActivity(): android.app.Activity = this@JuheSdkPluginTest.activity
            override fun onRewarded() { events.add("rewarded") }
            override fun onAdLoaded() { events.add("loaded") }
            override fun onAdClicked() { events.add("clicked") }
            override fun onAdDismissed() { events.add("dismissed") }
            override fun onAdLoadFailed(errorCode: Int) { events.add("failed $errorCode") }
            override fun onAdDisplayed() { events.add("displayed") }
        })
        manager.loadAd()
        Host.idle()
        // The load callbacks are checked only after Host.idle(), and exactly one "loaded" event is
        // expected, with no failure before it.
        assertEquals(listOf("loaded"), events)
        assertTrue(manager.isReady)
        // Key fb has no adapter and posId 6000 lists only bfb, so the cached ad comes from bfb.
        assertEquals("bfb", manager.cacheAdType)
        manager.showAd()
        manager.onDestory()
        manager.loadAd()
        // After onDestory, a further loadAd leaves the manager not ready.
        assertFalse(manager.isReady)
    }

    @Test
    fun emptyPosIdIsRefused() {
        // An empty posId gives an error reply whose message is "posId == null: " with nothing
        // after it.
        assertEquals("posId == null: ", juhe("loadNativeAd", "").error)
    }

    @Test
    fun badBannerJsonShowsNothing() {
        // JSON without gravity, size or margin fields makes the show return false rather than an
        // error.
        assertEquals(false, juhe("showNativeAdBannerForm", "{\"posId\":\"3447104\"}").value)
    }

    @Test
    fun adThatFailsToLoadIsNotReady() {
        // PosId 9000 lists only fb, which cannot load, so the load, the ready check and the
        // interstitial load all return false.
        assertEquals(false, juhe("loadNativeAd", "9000").value)
        assertEquals(false, juhe("isNativeAdReady", "9000").value)
        assertEquals(false, juhe("loadInterstitialAd", "9000").value)
    }

    @Test
    fun expiredAdIsNotShown() {
        juhe("loadNativeAd", "3466199")
        // Advancing the main looper by two hours ages the loaded ad, so afterwards it is neither
        // ready nor shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2))
        assertEquals(false, juhe("isNativeAdReady", "3466199").value)
        assertEquals(false, juhe("showNativeAdBannerForm", banner("3466199")).value)
    }
}
