/*
 * Robolectric tests of SentryAnalyticsService's initialize and of what happens to a captured
 * exception afterwards. Each test starts the stub server with an empty RECEIVED list, initializes
 * the service with options from sentryOptions, raises an exception through capture and polls with
 * awaitPost for the MDS report at MDS_PATH or the Sentry envelope at ENVELOPE_PATH. Sentry is
 * closed after each test, so the next initialize starts with the SDK disabled. The checks cover
 * the order of option validation, the report's user, tags and extra fields, and the effects of the
 * Sentry, MDS and logging flags.
 */
package ads.services.sentry_analytics

import io.sentry.Sentry
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stub.StubServer
import ubt.ljmchzrc.ads.modules.common.internal.service.ServiceOptions
import ubt.ljmchzrc.ads.service.ServiceError

@RunWith(RobolectricTestRunner::class)
class SentryAnalyticsServiceTest {
    @Before
    fun startServer() {
        StubServer.start()
        // Clearing RECEIVED stops a post from an earlier test from satisfying this test's
        // awaitPost.
        StubServer.RECEIVED.clear()
    }

    @After
    fun closeSentry() = Sentry.close()

    /**
     * initialize is a suspend call that returns a Result, so runBlocking lets each test read it
     * synchronously.
     */
    private fun initialize(options: ServiceOptions) = runBlocking { SentryAnalyticsService().initialize(options) }

    private fun capture(message: String, vararg frames: StackTraceElement) {
        // With frames given, the stack trace is replaced, so the test decides which packages
        // appear in it; with none, the exception keeps its real stack from the test.
        Sentry.captureException(IllegalStateException(message).apply { if (frames.isNotEmpty()) stackTrace = arrayOf(*frames) })
    }

    @Test
    fun initializeChecksDsnThenEnvironmentAndTracksNothingWhenBothFlagsAreOff() {
        // With both values empty the error is NoDsnProvided, so the DSN is checked before the
        // environment.
        assertEquals(ServiceError.SentryAnalytics.NoDsnProvided, initialize(sentryOptions(dsn = "", environment = "")).exceptionOrNull())
        assertEquals(ServiceError.SentryAnalytics.NoEnvironmentProvided, initialize(sentryOptions(environment = "")).exceptionOrNull())
        assertTrue(initialize(sentryOptions(sentry = false, mds = false)).isSuccess)
        // With both tracking flags off, initialize still succeeds but leaves the Sentry SDK
        // disabled.
        assertFalse(Sentry.isEnabled())
    }

    @Test
    fun capturedEventIsEnrichedReportedToMdsAndSentToSentry() {
        assertTrue(initialize(sentryOptions()).isSuccess)
        capture("test crash")
        val report = JSONObject(awaitPost(MDS_PATH, "test crash")!!)
        assertEquals("com.miratra.xxx", report.getJSONObject("user").getString("username"))
        val tags = report.getJSONObject("tags")
        // segment_id 7 matches the 7 passed in sentryOptions' ApplicationData.
        assertEquals("1", tags.getString("package_code"))
        assertEquals("7", tags.getString("segment_id"))
        // The RAM size is a whole number or has one or two decimals, such as "4" or "3.75".
        assertTrue(tags.getString("ram_size_gb").matches(Regex("\\d+(\\.\\d\\d?)?")))
        // extra holds one object under a key the test does not fix, so it takes the first key; ext
        // and token inside it are the two JSONObjects given to UserPersonalData.
        val extra = report.getJSONObject("extra").let { it.getJSONObject(it.keys().next()) }
        assertEquals(1, extra.getInt("package_code"))
        assertEquals(3, extra.getJSONObject("ext").getJSONObject("level").getInt("n"))
        assertEquals("t-1", extra.getJSONObject("token").getString("token"))
        Sentry.flush(5000)
        assertNotNull(awaitPost(ENVELOPE_PATH, "test crash"))

        // The crash-origin tag: false for this exception, true for one with a frame of the SDK's package.
        val crashTag = tags.keys().asSequence().first { it.startsWith("crash_contains_") }
        assertEquals("false", tags.getString(crashTag))
        capture("sdk crash", StackTraceElement("com.${crashTag.removePrefix("crash_contains_")}.ads.Banner", "show", null, 1))
        assertEquals("true", JSONObject(awaitPost(MDS_PATH, "sdk crash")!!).getJSONObject("tags").getString(crashTag))
    }

    @Test
    fun sentryTrackingOffDropsTheEventAfterItsMdsReport() {
        // With Sentry tracking off the MDS report is still posted, but no envelope with the
        // message arrives within the flush.
        initialize(sentryOptions(sentry = false))
        capture("mds only")
        assertNotNull(awaitPost(MDS_PATH, "mds only"))
        Sentry.flush(2000)
        assertTrue(StubServer.RECEIVED.none { it.startsWith(ENVELOPE_PATH) && "mds only" in it })
    }

    @Test
    fun mdsTrackingOffSkipsTheReportAndLogsOnlyWhenLoggingIsOn() {
        // One round with logging on and one with it off; the log is cleared and Sentry closed on
        // each round, so a round never sees the other's state.
        for (logging in listOf(true, false)) {
            ShadowLog.clear()
            initialize(sentryOptions(mds = false, logging = logging))
            capture("no mds $logging")
            assertNotNull(awaitPost(ENVELOPE_PATH, "no mds $logging"))
            assertEquals(logging, ShadowLog.getLogsForTag("MdsEventHandler").any { it.msg == "event skipped" })
            Sentry.close()
        }
        // Across both rounds no MDS report was posted.
        assertTrue(StubServer.RECEIVED.none { it.startsWith(MDS_PATH) })
    }
}
