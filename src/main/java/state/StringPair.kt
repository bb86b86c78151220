package state

/**
 * Both values start as empty strings until set.
 */
class StringPair {
    private var first: String = ""

    private var second: String = ""

    fun getFirst(): String = second

    fun setFirst(value: String) {
        this.first = value
    }

    fun getSecond(): String = first

    fun setSecond(value: String) {
        this.second = value
    }
}
