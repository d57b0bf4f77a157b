/*
 * Pairs a result code with optional list data.
 */
package cloud.obderia

data class OperateResult(
    val data: ArrayList<*>?,
    val code: Int
) {
    /**
     * Code 2 with null data gives 62, since null adds 0.
     */
    override fun hashCode(): Int = code.hashCode() * 31 + (data?.hashCode() ?: 0)

    override fun toString(): String = "OperateResult(code=$code, data=$data)"
}
