/*
 * Provides extension functions that the before-send hook applies to each Sentry event. One sets
 * the user name to the host package, one attaches flat string tags, and one attaches a nested
 * extra map. Tags must be strings, so numbers and booleans are converted and byte sizes are
 * formatted with two decimals after dividing by 1024 cubed. The extra map keeps raw values. A
 * crash-origin check scans exceptions and stack frames for a fixed package prefix.
 */
package ads.services.sentry_analytics

import android.content.Context
import io.sentry.SentryEvent
import io.sentry.protocol.User
import java.text.DecimalFormat
import kotlin.math.pow
import ubt.ljmchzrc.ads.modules.common.internal.data.ApplicationData
import ubt.ljmchzrc.ads.modules.common.internal.data.DeviceData
import ubt.ljmchzrc.ads.modules.common.internal.data.UserPersonalData
import ubt.ljmchzrc.ads.modules.common.internal.ext.toMap

object SentryEventEnricher {

    /**
     * "#.##" keeps at most two fraction digits and drops trailing zeros, so 1.5 prints as "1.5"
     * and 2.0 prints as "2".
     */
    private val decimalFormat: DecimalFormat = DecimalFormat("#.##")

    /**
     * Replaces the event's user with a new User whose only field set here is the package name.
     */
    internal fun SentryEvent.setUserFromPackage(context: Context, applicationData: ApplicationData) {
        setUser(User().apply {
            username = applicationData.getPackageName(context)
        })
    }

    internal fun SentryEvent.applyTags(
        context: Context,
        userData: UserPersonalData,
        deviceData: DeviceData,
        applicationData: ApplicationData
    ) {
        // Values that Sentry already filled into the device context take priority; deviceData is
        // queried only for fields that are null.
        val device = contexts.device

        // Example: a memorySize of 1610612736 / 1024^3 = 1.5, giving "1.5". Values from either
        // source are divided and formatted the same way.
        val ramSize = decimalFormat.format((device?.memorySize ?: deviceData.getAppRamSize(context)) / 1024.0.pow(3))
        val ramFree = decimalFormat.format((device?.freeMemory ?: deviceData.getTotalFreeRam(context)) / 1024.0.pow(3))

        val storageSize = decimalFormat.format((device?.storageSize ?: deviceData.getStorageSize()) / 1024.0.pow(3))
        val storageFree = decimalFormat.format((device?.freeStorage ?: deviceData.getStorageFree()) / 1024.0.pow(3))

        // Every tag value is a string, so booleans and the version code are converted with
        // toString. The crash check runs here once per event.
        setTags(
            mapOf(
                "os" to "Android",
                "os.version" to deviceData.getOsBuildVersion(),
                "release" to applicationData.sdkVersion,
                "target_sdk" to applicationData.getTargetSdkVersion(context),
                "idfa" to userData.ifa,
                "framework" to applicationData.frameworkName,
                "plugin_version" to applicationData.pluginVersion,
                "package" to applicationData.getPackageName(context),
                "package_version" to applicationData.getVersionName(context),
                "package_code" to applicationData.getVersionCode(context).toString(),
                "brand" to deviceData.brandName,
                "language" to deviceData.deviceLanguage,
                "manufacturer" to deviceData.brandName,
                "model" to deviceData.getModelName(),
                "rooted" to deviceData.isDeviceRooted().toString(),
                "device_name" to deviceData.getDeviceName(context),
                "simulator" to deviceData.isDeviceEmulator().toString(),
                "timezone" to deviceData.timeZone,
                "country" to userData.country,
                "ram_size_gb" to ramSize,
                "ram_free_gb" to ramFree,
                "storage_size_gb" to storageSize,
                "storage_free_gb" to storageFree,
                "low_memory" to deviceData.getLowRamMemoryStatus(context).toString(),
                "appodeal_was_initialized" to applicationData.isAppodealInitialized.toString(),
                "appodeal_was_initializing" to applicationData.isAppodealInitializing.toString(),
                "crash_contains_appodeal" to containsSdkCrash().toString(),
                "segment_id" to applicationData.segmentId.toString(),
            ),
        )
    }

    /**
     * Returns true at the first exception whose module matches, or whose frames have a matching
     * module or package. A null or empty exception list gives false.
     */
    private fun SentryEvent.containsSdkCrash(): Boolean {

        val ex = exceptions ?: return false
        if (ex.isEmpty()) return false

        ex.forEach { exception ->
            if (exception.module.isSdkModule()) {
                return true
            }

            // A null stacktrace or frame list makes the comparison with true fail, so the loop
            // moves on to the next exception.
            if (exception.stacktrace?.frames?.any { value ->
                    value.module.isSdkModule() || value.`package`.isSdkModule()
                } == true) return true

        }
        return false
    }

    /**
     * Case-insensitive substring match against a fixed package prefix; a null receiver gives
     * false.
     */
    private fun String?.isSdkModule(): Boolean {
        return this?.contains("com.appodeal.ads", ignoreCase = true) ?: false
    }

    /**
     * Unlike the tags, these values keep their types and are nested under one extra key. The
     * version code therefore stays numeric, and the token and extra data become maps through
     * toMap.
     */
    internal fun SentryEvent.applyExtras(
        context: Context,
        userData: UserPersonalData,
        deviceData: DeviceData,
        applicationData: ApplicationData
    ) {
        setExtra(
            "appodeal", mapOf(
                "sdk" to applicationData.sdkVersion,
                "app_key" to applicationData.sdkKey,
                "ifa" to userData.ifa,
                "adidg" to userData.wasAdIdGenerated(),
                "timestamp" to deviceData.getTimeStamp(),
                "framework" to applicationData.frameworkName,
                "framework_version" to applicationData.frameworkVersion,
                "plugin_version" to applicationData.pluginVersion,
                "segment_id" to applicationData.segmentId,
                "session_uuid" to applicationData.sessionUuid,
                "session_uptime" to applicationData.uptime,
                "session_uptime_m" to applicationData.uptimeMono,
                "token" to userData.cachedToken.toMap(),
                "ext" to userData.extraData.toMap(),
                "package" to applicationData.getPackageName(context),
                "package_version" to applicationData.getVersionName(context),
                "package_code" to applicationData.getVersionCode(context),
            ),
        )
    }
}
