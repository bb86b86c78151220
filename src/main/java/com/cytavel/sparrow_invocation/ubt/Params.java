/*
 * Request keys for analytics calls. moduleId, contentId and exposureTimes are read from inside the
 * nested exposeInfo map rather than the top-level parameters.
 */
package com.cytavel.sparrow_invocation.ubt;

interface Params {
    String eventId = "eventId";
    String pageId = "pageId";
    String categoryId = "categoryId";
    String buttonName = "buttonName";
    String properties = "properties";

    String businessInfo = "businessInfo";

    String pointId = "pointId";

    String exposeInfo = "exposeInfo";
    String moduleId = "moduleId";
    String contentId = "contentId";
    String exposureTimes = "exposureTimes";
}
