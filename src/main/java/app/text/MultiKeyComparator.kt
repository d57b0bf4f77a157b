package app.text

import java.io.Serializable
import java.util.Comparator

class MultiKeyComparator(
    @JvmField
    val source: Serializable,
    @JvmField
    val mode: Int,
) : Comparator<Any?> {

    /**
     * source must be an Array of selector functions, or the cast throws ClassCastException.
     */
    override fun compare(o1: Any?, o2: Any?): Int = when (mode) {
        else -> {
            // Compare by each selector in turn; the first non-zero result decides
            var result = 0
            val selectors = source as Array<*>
            val size = selectors.size
            for (i in 0 until size) {
                val selector = selectors[i]

                @Suppress("UNCHECKED_CAST")
                val selectorFn = selector as Function1<Any?, Comparable<Any>?>

                val left = selectorFn.invoke(o1)
                val right = selectorFn.invoke(o2)
                // A null key sorts before any non-null key, and two nulls or the same instance
                // tie. An empty selector array makes every pair equal (0).
                result = when {
                    left === right -> 0
                    left == null   -> -1
                    right == null  -> 1
                    else           -> left.compareTo(right)
                }
                if (result != 0) {
                    break
                }
            }
            result
        }
    }
}
