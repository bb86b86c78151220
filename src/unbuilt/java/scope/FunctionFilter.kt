/*
 * Declares a yes/no test over a pair of arguments, with two singletons: one accepting every pair,
 * one deciding only from the second argument's annotations.
 */
package scope

import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.g0_2

interface FunctionFilter {
    fun accept(classDescriptor: d_2, functionDescriptor: g0_2): Boolean

    object AcceptAllFilter : FunctionFilter {
        override fun accept(classDescriptor: d_2, functionDescriptor: g0_2): Boolean = true
    }

    object NonAnnotatedFilter : FunctionFilter {
        override fun accept(classDescriptor: d_2, functionDescriptor: g0_2): Boolean {
            // classDescriptor is not consulted; the result is the negation of E0 called with the
            // configured name.
            return !functionDescriptor.annotations.E0(FunctionFilterAnnotations.getExcludedAnnotationName())
        }
    }
}
