package util.optional

import java.util.Optional

/**
 * `java.util.Optional` 扩展集合。
 *
 * 把 Java 风格的 Optional 转成 Kotlin 惯用的 Sequence / List / Set，
 * 或者提供 `getOrElse` / `getOrElseGet` / `getOrNull()` 这类空安全方式取值。
 */

// —— 转集合 ——

/** 把 Optional 转成单元素（或空）Sequence。可用于配合 sequence 链式编程 */
@SinceKotlin("1.7")
@ExperimentalStdlibApi
fun <T> Optional<out T>.toStream(): Sequence<T> {
    // Optional never holds null, so get() after isPresent cannot throw.
    return if (isPresent) sequenceOf(get()) else emptySequence()
}

/** 转 List。空 → emptyList；有 → listOf(它) */
@SinceKotlin("1.7")
@ExperimentalStdlibApi
fun <T> Optional<out T>.toList(): List<T> {
    return if (isPresent) listOf(get()) else emptyList()
}

/** 转 Set */
@SinceKotlin("1.7")
@ExperimentalStdlibApi
fun <T> Optional<out T>.toSet(): Set<T> {
    return if (isPresent) setOf(get()) else emptySet()
}

/** 写入集合。空时不写。写入后返回原集合方便链式 */
@SinceKotlin("1.7")
@ExperimentalStdlibApi
fun <T, C : MutableCollection<in T>> Optional<T>.toCollection(destination: C): C {
    // Nothing is added when empty, and the same destination instance is returned.
    if (isPresent) destination.add(get())
    return destination
}

// —— 取值 ——

/** 与 orElse 等价 —— 空时返回 defaultValue */
@SinceKotlin("1.7")
@ExperimentalStdlibApi
fun <R, T : R> Optional<T>.getOrElse(defaultValue: R): R {
    // R may be a supertype of T, so the default can be of a wider type.
    return if (isPresent) get() else defaultValue
}

/** 空时调用 defaultValue 得到默认值。持有值时不会调用 defaultValue */
@SinceKotlin("1.7")
@ExperimentalStdlibApi
fun <R, T : R> Optional<T>.getOrElseGet(defaultValue: () -> R): R {
    // The lambda runs only when empty.
    return if (isPresent) get() else defaultValue.invoke()
}

/** 转 nullable。Kotlin 习惯化用法 */
@SinceKotlin("1.7")
@ExperimentalStdlibApi
fun <T> Optional<T>.getOrNull(): T? = orElse(null)
