package com.cytavel.sparrow_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The view type a ViewController is shown under as a Flutter platform view. Read by reflection at
 * run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SparrowPlatformView {
    String value();
}
