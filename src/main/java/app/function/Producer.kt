package app.function

/**
 * Represents an operation that doesn't accept any arguments.
 * @param R Type of a return value of an operation
 */
interface Producer<out R> {

    /**
     * Performs this operation.
     *
     * @return The execution result of type [R]
     */
    operator fun invoke(): R
}
