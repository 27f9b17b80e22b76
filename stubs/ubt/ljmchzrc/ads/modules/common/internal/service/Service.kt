/*
 * Stand-in for the ads service framework's service contract, which can't be had here: the members
 * that the Sentry analytics service uses. The framework builds the options and calls initialize.
 */
package ubt.ljmchzrc.ads.modules.common.internal.service

import android.content.Context
import ubt.ljmchzrc.ads.modules.common.internal.data.ApplicationData
import ubt.ljmchzrc.ads.modules.common.internal.data.DeviceData
import ubt.ljmchzrc.ads.modules.common.internal.data.UserPersonalData

interface Service {
    val info: ServiceInfo

    suspend fun initialize(options: ServiceOptions): Result<Unit>

    fun logEvent(eventName: String, map: Map<*, *>?)
}

class ServiceInfo(val name: String, val version: String, val dataVersion: String)

sealed interface ServiceOptions {
    class SentryAnalytics(
        val context: Context,
        val sentryDsn: String,
        val sentryEnvironment: String,
        val sentryCollectThreads: Boolean,
        val isSentryTrackingEnabled: Boolean,
        val isMdsEventTrackingEnabled: Boolean,
        val mdsReportUrl: String,
        val isLoggingEnabled: Boolean,
        val userPersonalData: UserPersonalData,
        val deviceData: DeviceData,
        val applicationData: ApplicationData,
    ) : ServiceOptions
}
