/*
 * The Sentry service's start, doing the ads framework's part under Robolectric: it builds the
 * options with a DSN and an MDS report URL on the stub server, calls initialize, captures an
 * exception, and prints the Result and what the server received.
 * Run: mvn test -Dtest=SentryExample
 */
package ads.services.sentry_analytics

import io.sentry.Sentry
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.StubServer
import ubt.ljmchzrc.ads.modules.common.internal.data.ApplicationData
import ubt.ljmchzrc.ads.modules.common.internal.data.DeviceData
import ubt.ljmchzrc.ads.modules.common.internal.data.UserPersonalData
import ubt.ljmchzrc.ads.modules.common.internal.service.ServiceOptions

@RunWith(RobolectricTestRunner::class)
class SentryExample {
    @Test
    fun run() {
        StubServer.start()
        val result = runBlocking { SentryAnalyticsService().initialize(sentryOptions()) }
        println("initialize: $result")
        Sentry.captureException(IllegalStateException("example crash"))
        Sentry.flush(5000)
        println("MDS report received: ${awaitPost(MDS_PATH, "example crash") != null}")
        println("Sentry event envelope received: ${awaitPost(ENVELOPE_PATH, "example crash") != null}")
        Sentry.close()
    }
}

const val MDS_PATH = "/mds/report"
const val ENVELOPE_PATH = "/api/1/envelope/"

/**
 * The options that the framework builds, with the DSN and the MDS report URL on the stub server.
 */
fun sentryOptions(dsn: String = "http://key@127.0.0.1:${StubServer.PORT}/1", environment: String = "example",
                  sentry: Boolean = true, mds: Boolean = true, logging: Boolean = true) =
    ServiceOptions.SentryAnalytics(
        context = RuntimeEnvironment.getApplication(),
        sentryDsn = dsn,
        sentryEnvironment = environment,
        sentryCollectThreads = false,
        isSentryTrackingEnabled = sentry,
        isMdsEventTrackingEnabled = mds,
        mdsReportUrl = "http://127.0.0.1:${StubServer.PORT}$MDS_PATH",
        isLoggingEnabled = logging,
        userPersonalData = UserPersonalData("ifa-1", false, "CN", JSONObject("""{"token":"t-1"}"""), JSONObject("""{"level":{"n":3}}""")),
        deviceData = DeviceData,
        applicationData = ApplicationData("3.0.0", "app-key", "unity", "2022.3", "1.0", 7, "session-1", 1000, 900, true, false),
    )

/**
 * Waits up to 5 s for a POST to path whose body holds text, and returns its body; null if none came.
 */
fun awaitPost(path: String, text: String): String? {
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        StubServer.RECEIVED.firstOrNull { it.startsWith("$path ") && text in it }?.let { return it.substringAfter(' ') }
        Thread.sleep(50)
    }
    return null
}
