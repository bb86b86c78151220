package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.facebook.b0_2
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import e7.j_2
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Detects ANRs by polling [ActivityManager.getProcessesInErrorState]
 * every [pollIntervalMs] ms and saves a report with the main
 * thread's stack for each new one.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrMonitor {

	/**
	 * scheduleAtFixedRate measures this between start times of successive checks.
	 */
	private const val pollIntervalMs = 500

	// Our own process UID; entries of other processes are ignored.
	private val uid = Process.myUid()

	// Single-thread scheduler for the polling task.
	private val executor: ScheduledExecutorService =
		Executors.newSingleThreadScheduledExecutor()

	// Last reported stack, so the same one isn't reported twice in a row.
	private var lastStack: String? = ""

	// Polling task run by [executor].
	private val checkTask = Runnable { checkAnr() }

	private fun checkAnr() {
		// Every entry point opens with this guard and returns early while CrashShieldHandler
		// reports this object as crashing.
		if (CrashShieldHandler.isObjectCrashing(AnrMonitor::class.java)) {
			return
		}

		// Exception is caught first, so only Errors and other non-Exception throwables reach the
		// handler.
		try {
			val am = b0_2.n().getSystemService(
				Context.ACTIVITY_SERVICE
			) as ActivityManager

			checkProcessErrors(am)

		} catch (e: Exception) {
			// Ignored.
		} catch (e: Throwable) {
			CrashShieldHandler.handleThrowable(e, AnrMonitor::class.java)
		}
	}

	@JvmStatic
	@VisibleForTesting
	fun checkProcessErrors(manager: ActivityManager?) {
		if (CrashShieldHandler.isObjectCrashing(AnrMonitor::class.java)) {
			return
		}

		try {
			if (manager != null) {
				// A null list means no process is in an error state.
				val errors = manager.processesInErrorState ?: return

				for (processError in errors) {

					// Only ANR entries of our own process.
					if (
						processError.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING &&
						processError.uid == uid
					) {

						val mainThread = Looper.getMainLooper().thread
						val stack = j_2.g(mainThread)

						// Only a change from the last saved stack counts, so a stack can be saved
						// again once a different one was saved between.
						if (stack != lastStack && j_2.j(mainThread)) {
							lastStack = stack

							InstrumentData.a_2.a(
								processError.shortMsg,
								stack
							).g()
						}
					}
				}
			}
		} catch (e: Throwable) {
			CrashShieldHandler.handleThrowable(e, AnrMonitor::class.java)
		}
	}

	// Starts polling every [pollIntervalMs] ms.
	@JvmStatic
	@VisibleForTesting
	fun start() {
		if (CrashShieldHandler.isObjectCrashing(AnrMonitor::class.java)) {
			return
		}

		try {
			// First check runs at once. checkAnr catches every Throwable; an escaping one would
			// cancel all later runs. Each call schedules another task.
			executor.scheduleAtFixedRate(checkTask, 0, pollIntervalMs.toLong(), TimeUnit.MILLISECONDS)

		} catch (e: Throwable) {
			CrashShieldHandler.handleThrowable(e, AnrMonitor::class.java)
		}
	}
}
