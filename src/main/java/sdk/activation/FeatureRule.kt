/*
 * Keeps named rules parsed from a server JSON string in one process-wide registry held by the
 * companion object. loadRules clears the registry and then adds one rule for each top-level JSON
 * object whose "k" string is non-empty. That "k" string is split on commas into the values list,
 * and "v" becomes the single value. Each public accessor first asks CrashShieldHandler whether the
 * class or instance is flagged as crashing and, if so, returns null or does nothing. A thrown
 * Throwable is handed to CrashShieldHandler, and the accessor then returns null. Readers get
 * copies, and a reader running during a reload may see a partly filled set.
 */
package sdk.activation

import androidx.annotation.RestrictTo
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONException
import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class FeatureRule private constructor(ruleName: String, ruleValues: List<String>, ruleValue: String) {
    val name: String?
        get() = if (CrashShieldHandler.isObjectCrashing(this)) {
            null
        } else try {
            ruleName
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, this)
            null
        }

    val values: List<String>?
        get() = if (CrashShieldHandler.isObjectCrashing(this)) {
            null
        } else try {
            // Returns a new list on each call, so callers cannot change the rule's own values.
            ArrayList(ruleValues)
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, this)
            null
        }

    val value: String?
        get() = if (CrashShieldHandler.isObjectCrashing(this)) {
            null
        } else try {
            ruleValue
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, this)
            null
        }

    private val ruleName: String = ruleName
    private val ruleValues: List<String> = ruleValues
    private val ruleValue: String = ruleValue

    /**
     * Holds the rules parsed from the server settings.
     */
    companion object RuleRegistry {
        /**
         * JSON field names inside each rule object: "k" holds the comma-separated values and "v"
         * holds the single value.
         */
        private val keyField = "k"
        private val valueField = "v"
        private val separator = ","
        /**
         * A CopyOnWriteArraySet lets rules be read by iterating while another thread reloads them,
         * and each iterator sees a snapshot. FeatureRule does not override equals, so membership
         * is by identity.
         */
        private val allRules: MutableSet<FeatureRule> = CopyOnWriteArraySet()

        /**
         * Collect all rule names.
         * @return set of all rule names
         */
        @JvmStatic
        fun getRuleNames(): Set<String?>? {
            if (CrashShieldHandler.isObjectCrashing(FeatureRule::class.java)) {
                return null
            }

            return try {
                collectRuleNames()
            } catch (t: Throwable) {
                CrashShieldHandler.handleThrowable(t, FeatureRule::class.java)
                null
            }
        }

        /**
         * Copy current rules
         * @return a copy of all rules
         */
        @JvmStatic
        fun getRules(): Set<FeatureRule>? {
            if (CrashShieldHandler.isObjectCrashing(FeatureRule::class.java)) {
                return null
            }

            return try {
                copyRules()
            } catch (t: Throwable) {
                CrashShieldHandler.handleThrowable(t, FeatureRule::class.java)
                null
            }
        }

        /**
         * Replaces the current rules with the given rules from the server.
         * @param rulesFromServer rules from server
         */
        @JvmStatic
        fun loadRulesFromServer(rulesFromServer: String) {
            if (CrashShieldHandler.isObjectCrashing(FeatureRule::class.java)) {
                return
            }

            try {
                loadRules(rulesFromServer)
            } catch (t: Throwable) {
                CrashShieldHandler.handleThrowable(t, FeatureRule::class.java)
            }
        }

        /**
         * Null when the class is flagged as crashing, which turns the clear and add calls made
         * through it into no-ops.
         */
        private val currentRules: MutableSet<FeatureRule>?
            get() {
                if (CrashShieldHandler.isObjectCrashing(FeatureRule::class.java)) {
                    return null
                }

                return try {
                    allRules
                } catch (t: Throwable) {
                    CrashShieldHandler.handleThrowable(t, FeatureRule::class.java)
                    null
                }
            }

        /**
         * Adds a rule for every entry of the given JSON whose keys are not empty.
         * @param rules rules as JSON
         */
        private fun parseRules(rules: JSONObject) {
            val rulesIterator = rules.keys()
            while (rulesIterator.hasNext()) {
                val ruleJSONName = rulesIterator.next()
                // Entries whose value is not a JSON object are skipped.
                val ruleJSON = rules.optJSONObject(ruleJSONName) ?: continue
                // optString yields "" for a missing field, so an entry without "k" is skipped and
                // an entry without "v" gets an empty value.
                val keys = ruleJSON.optString(keyField)
                val value = ruleJSON.optString(valueField)
                if (keys.isEmpty()) {
                    continue
                } else {
                    currentRules?.add(
                        FeatureRule(
                            ruleJSONName,
                            keys.split(separator),
                            value
                        )
                    )
                }
            }
        }

        /**
         * Collects the names of the current rules.
         */
        fun collectRuleNames(): Set<String?> {
            val ruleSet: MutableSet<String?> = HashSet()
            for (rule in allRules) {
                // name can be null for a rule flagged as crashing, so the returned set may contain
                // null.
                ruleSet.add(rule.name)
            }
            return ruleSet
        }

        /**
         * Copy current rules
         * @return a copy of all rules
         */
        fun copyRules(): Set<FeatureRule> {
            // A snapshot copy, so later reloads do not change the returned set.
            return HashSet(allRules)
        }

        /**
         * A method that updates rules with rules fetched from the server.
         * @param rulesFromServer rules from server
         */
        fun loadRules(rulesFromServer: String) {
            try {
                // The registry is cleared before parsing, so a malformed string such as "not json"
                // leaves it empty: the JSONException is swallowed after the clear.
                currentRules?.clear()
                val allRuleJSON = JSONObject(rulesFromServer)
                parseRules(allRuleJSON)
            } catch (ignored: JSONException) {
            }
        }
    }
}
