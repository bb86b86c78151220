// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry here serves; written from
// its callers in this tree (com/cytavel/router, the generated init classes).
package com.sankuai.waimai.router.common;

/** A generated route table: registers the @RouterUri routes of one module. */
public interface IUriAnnotationInit {
    void init(UriAnnotationHandler handler);
}
