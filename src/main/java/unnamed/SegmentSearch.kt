/*
 * Finds which segment of a SegmentTable holds a given sample by running a binary search over its
 * offsets.
 */
package unnamed

internal fun findSegmentIndex(segment: SegmentTable, sampleIndex: Int): Int {
    val offsets = segment.offsets()
    val sizes = segment.sizes()
    val idx = binarySearchIndex(offsets, sampleIndex + 1, 0, sizes.size)
    // A miss returns the insertion point: with offsets [0,3,7], sample 4 searches for 5 and gives
    // 2.
    return if (idx < 0) idx.inv() else idx
}

fun binarySearchIndex(arr: IntArray, value: Int, fromIndex: Int, toIndex: Int): Int {
    var lo = fromIndex
    var hi = toIndex - 1
    while (lo <= hi) {
        val mid = (lo + hi) ushr 1
        val midVal = arr[mid]
        if (midVal < value) lo = mid + 1
        else if (midVal > value) hi = mid - 1
        else return mid
    }
    return -lo - 1
}
