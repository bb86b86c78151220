// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry here serves; written from
// its callers in this tree (com/cytavel/router, the generated init classes).
package com.sankuai.waimai.router.core;

/** Answer of a handler or interceptor: pass the request on, or finish it with a result code. */
public interface UriCallback {
    void onNext();

    void onComplete(int resultCode);
}
