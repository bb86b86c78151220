// Stand-in for WMRouter's @RouterService (com.sankuai.waimai.router), which no registry here
// serves. Written from its uses in this tree; the registrations it marks are the generated
// ServiceInit_* classes under com.sankuai.waimai.router.generated.service.
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterService {
    Class[] interfaces();

    String[] key() default {};

    boolean singleton() default false;
}
