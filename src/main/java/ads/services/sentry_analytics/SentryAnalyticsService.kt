/*
 * Connects the ads service framework to Sentry crash reporting. Initialization checks the Sentry
 * options, can start an MDS event handler, and configures the Android Sentry SDK with a
 * before-send hook. Every event passing through that hook is given user, tag and extra data, then
 * handed to the MDS handler or marked as skipped. It is then forwarded to Sentry or dropped,
 * according to the tracking flag. logEvent plays no part in this flow.
 */
package ads.services.sentry_analytics

import io.sentry.android.core.SentryAndroid
import ubt.ljmchzrc.ads.modules.common.internal.ext.asFailure
import ubt.ljmchzrc.ads.modules.common.internal.service.Service
import ubt.ljmchzrc.ads.modules.common.internal.service.ServiceInfo
import ubt.ljmchzrc.ads.modules.common.internal.service.ServiceOptions
import ubt.ljmchzrc.ads.service.ServiceError
import ubt.ljmchzrc.ads.services.sentry_analytics.mds.MdsEventHandler
import ads.services.sentry_analytics.SentryEventEnricher.applyExtras
import ads.services.sentry_analytics.SentryEventEnricher.applyTags
import ads.services.sentry_analytics.SentryEventEnricher.setUserFromPackage

class SentryAnalyticsService : Service {

    override val info = ServiceInfo("sentry_analytics", "6.11.0", "0")

    /**
     * The options are cast without a check, so initialize must receive
     * ServiceOptions.SentryAnalytics; any other subtype throws ClassCastException instead of
     * returning a failed Result.
     */
    override suspend fun initialize(options: ServiceOptions) = initSentry(options as ServiceOptions.SentryAnalytics)

    override fun logEvent(eventName: String, map: Map<*, *>?) {
        // Nothing to do here.
        return
    }

    companion object {

        /**
         * Fails only when the DSN or the environment is empty, checked in that order. When both
         * tracking flags are off, it succeeds without touching Sentry or MDS.
         */
        private fun initSentry(analytics: ServiceOptions.SentryAnalytics): Result<Unit> {
            // The ifEmpty lambda returns from initSentry itself, so an empty DSN stops everything
            // before any handler or SDK setup.
            val sentryDsn = analytics.sentryDsn.ifEmpty {
                return ServiceError.SentryAnalytics.NoDsnProvided.asFailure()
            }

            val sentryEnvironment = analytics.sentryEnvironment.ifEmpty {
                return ServiceError.SentryAnalytics.NoEnvironmentProvided.asFailure()
            }

            // sentryReport decides whether enriched events reach Sentry, and mdsEvent decides
            // whether they are passed to the MDS handler.
            val sentryReport = analytics.isSentryTrackingEnabled
            val mdsEvent = analytics.isMdsEventTrackingEnabled

            // Nothing enabled, do not handle and track.
            if (!sentryReport && !mdsEvent) return Result.success(Unit)

            val userData = analytics.userPersonalData
            val deviceData = analytics.deviceData
            val applicationData = analytics.applicationData
            val collectThreads = analytics.sentryCollectThreads
            val context = analytics.context

            // The handler is built even when MDS tracking is off, because the before-send hook
            // still calls handleSkip on it for every event.
            val mdsHandler = MdsEventHandler(
                context,
                deviceData,
                analytics.mdsReportUrl,
                analytics.isLoggingEnabled,
            )
            if (mdsEvent) mdsHandler.start()

            // The before-send closure captures the two flags and the data objects read above, so
            // every later event uses the values taken at initialization. The user, tags and extras
            // are set before the MDS handler sees the event.
            SentryAndroid.init(context) { sentry ->

                with(sentry) {
                    // Setup the sdk configuration.
                    dsn = sentryDsn
                    environment = sentryEnvironment
                    // The release comes from the same sdkVersion that the enricher also writes as
                    // the "release" tag and the "sdk" extra.
                    release = applicationData.sdkVersion
                    isDebug = false
                    isEnableNdk = true
                    isAnrEnabled = true
                    // Thread attachment is the only SDK switch taken from the options besides DSN,
                    // environment and release; the other switches are fixed.
                    isAttachThreads = collectThreads
                    isEnableScopeSync = true
                    isAttachStacktrace = true
                    isAnrReportInDebug = true
                    // Setup the before send callback, do not send the event to sentry as specified by the sentryReport flag.
                    setBeforeSend { event, _ ->

                        event.setUserFromPackage(context, applicationData)

                        // Apply tags.
                        event.applyTags(context, userData, deviceData, applicationData)
                        // Apply extras.
                        event.applyExtras(context, userData, deviceData, applicationData)

                        // Handle MDS event or skip it.
                        if (mdsEvent) mdsHandler.handleEvent(event, serializer)
                        else mdsHandler.handleSkip()

                        // Skip sending the event to sentry.
                        return@setBeforeSend if (!sentryReport) null else event
                    }
                }
            }
            return Result.success(Unit)
        }
    }

}
