/*
 * Holds the timing of one page load; getDuration gives end minus start, or -1 until an end time is
 * set.
 */
package caltabex

data class PerfRecord(
    val url: String,
    val startTime: Long,
    var endTime: Long? = null,
    var message: String? = null,
) {

    fun getDuration(): Long {
        return if (endTime == null) -1L
        else endTime!! - startTime
    }


    override fun toString(): String {
        return "OhoWebPerformanceModel(url=$url, start=$startTime, end=$endTime, msg=$message)"
    }
}
