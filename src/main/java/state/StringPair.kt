/*
 * Mutable holder of two strings, both starting empty, read and written through explicit getter and
 * setter methods.
 */
package state

class StringPair {
    private var first: String = ""

    private var second: String = ""

    fun getFirst(): String = first

    fun setFirst(value: String) {
        this.first = value
    }

    fun getSecond(): String = second

    fun setSecond(value: String) {
        this.second = value
    }
}
