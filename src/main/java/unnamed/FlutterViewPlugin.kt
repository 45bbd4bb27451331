package unnamed

import android.content.Context
import io.flutter.view.FlutterView

/**
 * Registers the channels that talk through the FlutterView.
 */
object FlutterViewPlugin {
    /**
     * Called once per FlutterView; the context is handed to the reminder channel.
     */
    fun setup(view: FlutterView, context: Context) {
        // ReminderChannel is the only channel this method registers.
        ReminderChannel.register(view, context)
    }
}
