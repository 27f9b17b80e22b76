/*
 * Stand-in for the ads service framework's extensions that the Sentry analytics service uses.
 */
package ubt.ljmchzrc.ads.modules.common.internal.ext

import org.json.JSONObject
import ubt.ljmchzrc.ads.service.ServiceError

fun ServiceError.asFailure(): Result<Nothing> = Result.failure(this)

/**
 * The object's entries, with nested objects turned into maps too.
 */
fun JSONObject.toMap(): Map<String, Any?> =
    keys().asSequence().associateWith { key -> opt(key).let { if (it is JSONObject) it.toMap() else it } }
