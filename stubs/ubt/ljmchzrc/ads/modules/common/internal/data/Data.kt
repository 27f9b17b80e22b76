/*
 * Stand-in for the ads service framework's data holders, which can't be had here. Device and app
 * values are read from Build, Context, ActivityManager, StatFs and PackageManager; the rest are
 * values that the framework hands over.
 */
package ubt.ljmchzrc.ads.modules.common.internal.data

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone

class ApplicationData(
    val sdkVersion: String,
    val sdkKey: String,
    val frameworkName: String?,
    val frameworkVersion: String?,
    val pluginVersion: String?,
    val segmentId: Long,
    val sessionUuid: String,
    val uptime: Long,
    val uptimeMono: Long,
    val isAppodealInitialized: Boolean,
    val isAppodealInitializing: Boolean,
) {
    fun getPackageName(context: Context): String = context.packageName

    fun getTargetSdkVersion(context: Context): String = context.applicationInfo.targetSdkVersion.toString()

    fun getVersionName(context: Context): String? = packageInfo(context).versionName

    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int = packageInfo(context).versionCode

    private fun packageInfo(context: Context) = context.packageManager.getPackageInfo(context.packageName, 0)
}

class UserPersonalData(
    val ifa: String,
    private val adIdGenerated: Boolean,
    val country: String?,
    val cachedToken: JSONObject,
    val extraData: JSONObject,
) {
    fun wasAdIdGenerated(): Boolean = adIdGenerated
}

object DeviceData {
    val brandName: String get() = Build.BRAND
    val deviceLanguage: String get() = Locale.getDefault().language
    val timeZone: String get() = TimeZone.getDefault().id

    fun getOsBuildVersion(): String = Build.VERSION.RELEASE

    fun getModelName(): String = Build.MODEL

    fun isDeviceRooted(): Boolean = Build.TAGS?.contains("test-keys") == true

    fun isDeviceEmulator(): Boolean = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE in setOf("goldfish", "ranchu")

    fun getDeviceName(context: Context): String =
        Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME) ?: Build.MODEL

    fun getAppRamSize(context: Context): Long = memoryInfo(context).totalMem

    fun getTotalFreeRam(context: Context): Long = memoryInfo(context).availMem

    fun getLowRamMemoryStatus(context: Context): Boolean = memoryInfo(context).lowMemory

    fun getStorageSize(): Long = StatFs(Environment.getDataDirectory().path).totalBytes

    fun getStorageFree(): Long = StatFs(Environment.getDataDirectory().path).availableBytes

    fun getTimeStamp(): Long = System.currentTimeMillis()

    private fun memoryInfo(context: Context) = ActivityManager.MemoryInfo().also {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
    }
}
