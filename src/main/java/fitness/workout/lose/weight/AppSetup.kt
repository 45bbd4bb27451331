/*
 * setup hands the application to the shared PushRegistrar instance to register for push.
 */
package fitness.workout.lose.weight

import android.app.Application

/**
 * Application-wide setup: push registration.
 */
object AppSetup {
    fun setup(application: Application) {
        PushRegistrar.instance.registerPush(application)
    }
}
