/*
 * Method names that SparrowAnalyticsInvocation compares against to choose which tracking call to
 * forward.
 */
package com.cytavel.sparrow_invocation.ubt;

interface Actions {
    String customEventTrack = "customEventTrack";
    String pointEventTrack = "pointEventTrack";
    String clickEventTrack = "clickEventTrack";
    String pageEnterEventTrack = "pageEnterEventTrack";
    String pageOutEventTrack = "pageOutEventTrack";
    String exposeEventTrack = "exposeEventTrack";
}
