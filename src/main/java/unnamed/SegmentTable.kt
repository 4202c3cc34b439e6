package unnamed

/**
 * Consecutive segments of samples. offsets()[i] is the cumulative end of segment i (the sum of
 * sizes()[0..i]), so findSegmentIndex finds the segment whose end is the first one past a sample.
 */
class SegmentTable(private val sizes: IntArray) {
    private val offsets = IntArray(sizes.size).also { o ->
        var end = 0
        sizes.forEachIndexed { i, s -> end += s; o[i] = end }
    }

    fun offsets(): IntArray = offsets

    fun sizes(): IntArray = sizes
}
