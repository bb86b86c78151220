// Stand-in for WMRouter's @RouterUri (com.sankuai.waimai.router), which no registry here serves.
// Written from its uses in this tree; the routes it marks are the generated UriAnnotationInit_*
// classes under com.sankuai.waimai.router.generated.
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterUri {
    String[] path();
}
