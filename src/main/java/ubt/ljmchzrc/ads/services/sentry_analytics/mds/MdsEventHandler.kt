/*
 * Sends the events that the Sentry before-send hook hands over to the MDS report endpoint. start()
 * readies one background sender; handleEvent serializes the event with Sentry's serializer on the
 * calling thread and POSTs the JSON to mdsReportUrl on that sender; before start() it sends
 * nothing. handleSkip notes an event that was not sent. It logs only when isLoggingEnabled. The
 * context and device data that the service hands over are not needed: the report is the event.
 */
package ubt.ljmchzrc.ads.services.sentry_analytics.mds

import android.content.Context
import android.util.Log
import io.sentry.ISerializer
import io.sentry.SentryEvent
import java.io.IOException
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import ubt.ljmchzrc.ads.modules.common.internal.data.DeviceData

class MdsEventHandler(
    context: Context,
    deviceData: DeviceData,
    private val mdsReportUrl: String,
    private val isLoggingEnabled: Boolean,
) {
    private var sender: ExecutorService? = null

    fun start() {
        if (sender == null) sender = Executors.newSingleThreadExecutor()
    }

    fun handleEvent(event: SentryEvent, serializer: ISerializer) {
        val json = StringWriter().also { serializer.serialize(event, it) }.toString()
        sender?.execute { send(event.eventId.toString(), json) }
    }

    fun handleSkip() = log("event skipped")

    private fun send(eventId: String, json: String) {
        try {
            val connection = URL(mdsReportUrl).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            connection.outputStream.use { it.write(json.toByteArray()) }
            log("event $eventId sent: HTTP ${connection.responseCode}")
            connection.disconnect()
        } catch (e: IOException) {
            log("event $eventId not sent: $e")
        }
    }

    private fun log(message: String) {
        if (isLoggingEnabled) Log.d("MdsEventHandler", message)
    }
}
