/*
 * Stand-in for the ads service framework's service errors: the Sentry analytics failures.
 */
package ubt.ljmchzrc.ads.service

sealed class ServiceError : Throwable() {
    sealed class SentryAnalytics : ServiceError() {
        data object NoDsnProvided : SentryAnalytics()

        data object NoEnvironmentProvided : SentryAnalytics()
    }
}
