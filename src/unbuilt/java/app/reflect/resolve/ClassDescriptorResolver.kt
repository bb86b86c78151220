/*
 * Resolves a Java classifier to a d_2 through one of three paths. When g() is non-null and E() is
 * SOURCE, the classifier goes to javaResolverCache. When it has an outer class, that class is
 * resolved first and the name is looked up in its scope. Otherwise the package fragment for the
 * parent of fqName is used.
 */
package app.reflect.resolve

import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageFragment
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind
import vg.g_2

class ClassDescriptorResolver(val packageFragmentProvider: LazyJavaPackageFragmentProvider,
                              private val javaResolverCache: kotlin.reflect.jvm.internal.impl.load.java.components.d_2) {
    fun resolveClass(classifier: g_2): d_2? {
        val fqName = classifier.g()
        if (fqName != null && classifier.E() === LightClassOriginKind.SOURCE) return javaResolverCache.c(fqName)
        val outerClass = classifier.k()
        if (outerClass != null) {
            // Resolves outer classes recursively until k() returns null. If any outer class fails
            // to resolve, the result is null.
            val outerClassDescriptor = resolveClass(outerClass)
                    ?: return null
            // inner classes are looked up in the outer class's scope
            val innerClassDescriptor = outerClassDescriptor.T()?.b(classifier.getName(),
                    NoLookupLocation.FROM_JAVA_LOADER) as? d_2
            // A lookup result that is not a d_2 becomes null through the safe cast.
            return innerClassDescriptor
        }
        if (fqName == null) return null
        // Only the first fragment returned for the parent name is used. An empty result returns
        // null.
        val packageFragment = packageFragmentProvider.a(fqName.parent())
                .firstOrNull() as LazyJavaPackageFragment? ?: return null
        return packageFragment.p0(classifier)
    }
}
