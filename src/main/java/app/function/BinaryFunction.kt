package app.function

/**
 * Represents an operation that accepts two arguments.
 * @param P1 Type of the first argument to the operation
 * @param P2 Type of the second argument to the operation
 * @param R Type of a return value of an operation
 */
interface BinaryFunction<in P1, in P2, out R> {

    /**
     * Performs this operation.
     *
     * @return The execution result of type [R]
     */
    fun apply(p1: P1, p2: P2): R
}
