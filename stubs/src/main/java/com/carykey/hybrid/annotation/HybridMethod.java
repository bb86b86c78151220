// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.carykey.hybrid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method of a hybrid service that a page may call; it takes one JsCallProto. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HybridMethod {
}
