/*
 * Reports device security warnings by running a list of checks and collecting the warning of each
 * check that triggers. The default debugger check captures Debug.isDebuggerConnected() once, when
 * the companion object is initialized.
 */
package app.provider

import android.os.Debug
import com.stripe.android.stripe3ds2.init.Warning

interface SecurityChecks {
    val warnings: List<Warning>

    class DefaultSecurityChecks(
        private val securityChecks: List<SecurityCheck> = defaultChecks
    ) : SecurityChecks {
        private companion object {
            val defaultChecks = listOf(
                SecurityCheck.RootedCheck(),
                SecurityCheck.TamperedCheck(),
                SecurityCheck.EmulatorCheck(),
                SecurityCheck.DebuggerCheck(Debug.isDebuggerConnected()),
                SecurityCheck.UnsupportedOsCheck()
            )
        }

        // Recomputed on every read; the list is empty when no check triggers.
        override val warnings: List<Warning>
            get() = securityChecks
                .filter { it.isTriggered() }
                .map { it.warning }
    }
}
