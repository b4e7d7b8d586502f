package kotlin

/**
 * A wrapper around recursive function with a structured [DeepRecursiveScope] as a receiver.
 */
@ExperimentalStdlibApi
@SinceKotlin("1.4")
public class DeepRecursiveFunction<T, R>
/**
 * Published so public inline functions can call this internal constructor.
 */
@Suppress("UNCHECKED_CAST", "USELESS_IS_CHECK")
@PublishedApi
internal constructor(
    @PublishedApi
    internal val block: suspend DeepRecursiveScope<T, R>.(T) -> R
)
