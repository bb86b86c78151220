/*
 * Declares four lookups that each take a class argument and return a collection, plus a stateless
 * singleton that answers every lookup with an empty list.
 */
package scope

import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.g0_2
import kotlin.reflect.jvm.internal.impl.name.f_2
import kotlin.reflect.jvm.internal.impl.types.x_2

interface ClassMemberProvider {
    fun getContributedFunctions(name: f_2, classDescriptor: d_2): Collection<g0_2>
    fun getFunctionNames(classDescriptor: d_2): Collection<f_2>
    fun getConstructors(classDescriptor: d_2): Collection<c_2>
    fun getSupertypes(classDescriptor: d_2): Collection<x_2>

    /**
     * Ignores all its arguments and returns a fresh empty list for every call, so callers can use
     * it where nothing is to be contributed.
     */
    object EmptyScope : ClassMemberProvider {
        override fun getContributedFunctions(name: f_2, classDescriptor: d_2): Collection<g0_2> =
                emptyList()

        override fun getFunctionNames(classDescriptor: d_2): Collection<f_2> = emptyList()
        override fun getConstructors(classDescriptor: d_2): Collection<c_2> = emptyList()
        override fun getSupertypes(classDescriptor: d_2): Collection<x_2> = emptyList()
    }
}
