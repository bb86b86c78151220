// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.dalbelio.hybrid.host;

import android.content.Intent;

/** The screen that holds the page; services start activities for a result through it. */
public interface HybridHost {
    void startActivityForResult(Intent intent, int requestCode);

    /** The Activity, Fragment or other object the bridge was set up with (HybridManager.init's host). */
    Object getHostObject();
}
