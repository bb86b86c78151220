/*
 * Function type whose invoke takes any number of positional arguments of any type, with the arity
 * value supplied through FunctionBase.
 */
package function

import kotlin.SinceKotlin
import kotlin.jvm.internal.FunctionBase

@SinceKotlin("1.3")
public interface VarargFunction<out R> : Function<R>, FunctionBase<R> {
    /**
     * 使用一组位置参数来调用函数。
     */
    public operator fun invoke(vararg args: Any?): R

    override val arity: Int
}
