/*
 * attach runs the AppsFlyer setup on the activity and returns this plugin, so calls can be
 * chained.
 */
package fitness.workout.lose.weight

/**
 * Activity-wide setup: AppsFlyer tracking.
 */
class ActivityPlugin {
    fun attach(activity: MainActivity): ActivityPlugin {
        AppsFlyerSetup().initAppsFlyer(activity)
        return this
    }
}
