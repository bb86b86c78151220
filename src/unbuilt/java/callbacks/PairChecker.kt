/*
 * The default implementation reports every pair of elements as unequal.
 */
package callbacks

interface PairChecker {

    fun areEqual(a: Element, b: Element): Boolean {
        return false
    }
}
