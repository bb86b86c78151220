/*
 * Declares an inline contract builder entry point whose body does nothing at runtime.
 */
package dsl

import kotlin.SinceKotlin
import kotlin.contracts.ExperimentalContracts
import kotlin.internal.ContractsDsl
import kotlin.internal.InlineOnly

@ContractsDsl
@ExperimentalContracts
@InlineOnly
@SinceKotlin("1.3")
public inline fun contract(builder: ContractBuilder.() -> Unit) {
}
