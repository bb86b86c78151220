package app.anr

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.facebook.GraphResponse
import com.facebook.b0_2
import com.facebook.internal.a1_2
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import e7.j_2
import org.json.JSONArray
import org.json.JSONException

/**
 * Sends stored ANR reports and starts [AnrMonitor].
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrReporter {

	// Set once [initialize] has run.
	private val sent = java.util.concurrent.atomic.AtomicBoolean(false)

	// Maximum number of reports sent in one request.
	private const val MAX_REPORTS = 5

	/**
	 * Runs once; later calls return immediately.
	 */
	@Synchronized
	@JvmStatic
	fun initialize() {
		if (CrashShieldHandler.isObjectCrashing(AnrReporter::class.java)) {
			return
		}

		try {
			// Already initialized; skip.
			if (sent.getAndSet(true)) {
				return
			}

			// Monitoring starts whether or not the stored reports are sent.
			if (b0_2.s()) {
				sendReports()
			}

			// Start polling for new ANRs.
			AnrMonitor.start()

		} catch (e: Throwable) {
			CrashShieldHandler.handleThrowable(e, AnrReporter::class.java)
		}
	}

	/**
	 * Loads the stored reports, keeps the valid ones,
	 * sorts them and sends up to [MAX_REPORTS] of them
	 * in one request.
	 */
	@JvmStatic
	@VisibleForTesting
	fun sendReports() {
		if (CrashShieldHandler.isObjectCrashing(AnrReporter::class.java)) {
			return
		}

		try {
			if (a1_2.W()) {
				return
			}

			// Reports failing f() are dropped here and never reach onReportsSent.
			val reports = j_2.k().map { InstrumentData.a_2.d(it) }.filter { it.f() }

			// sortedWith is stable, so reports comparing as 0 keep their load order.
			val sorted = reports.sortedWith { o1, o2 -> compareReports(o1, o2) }

			// At most MAX_REPORTS reports go into one request.
			val array = JSONArray()
			// With 8 valid reports only indices 0 to 4 go out; with 2, only 0 and 1.
			for (i in 0 until minOf(sorted.size, MAX_REPORTS)) {
				array.put(sorted[i])
			}

			// The response is handled for all valid reports, including those not sent.
			j_2.r("anr_reports", array) { response ->
				onReportsSent(sorted, response)
			}

		} catch (e: Throwable) {
			CrashShieldHandler.handleThrowable(e, AnrReporter::class.java)
		}
	}

	// Comparator that returns 0 instead of throwing.
	private fun compareReports(first: InstrumentData, second: InstrumentData): Int {
		return if (CrashShieldHandler.isObjectCrashing(AnrReporter::class.java)) {
			0
		} else try {
			first.b(second)

		} catch (e: Throwable) {
			CrashShieldHandler.handleThrowable(e, AnrReporter::class.java)
			0
		}
	}

	// Acts on the reports only when the response
	// has no error and reports success.
	private fun onReportsSent(
		reports: List<InstrumentData>,
		response: GraphResponse
	) {
		if (CrashShieldHandler.isObjectCrashing(AnrReporter::class.java)) {
			return
		}

		try {
			if (response.g() == null) {
				val success = response.k()

				// org.json getBoolean also accepts the strings "true" and "false", and throws
				// JSONException when the key is missing or holds another type.
				if (success != null && success.getBoolean("success")) {
					for (report in reports) {
						report.a()
					}
				}
			}
		} catch (e: JSONException) {
			// No usable "success" value; the reports are left as they are.
		} catch (e: Throwable) {
			CrashShieldHandler.handleThrowable(e, AnrReporter::class.java)
		}
	}
}
