// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.carykey.hybrid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names a BaseHybridService for the page: the "classMap" of a call on AppFunctions. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HybridService {
    String name();
}
