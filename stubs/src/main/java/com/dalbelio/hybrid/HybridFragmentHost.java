// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.dalbelio.hybrid;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dalbelio.hybrid.host.HybridHost;

class HybridFragmentHost implements HybridHost {
    private final Fragment fragment;

    HybridFragmentHost(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public Object getHostObject() {
        return fragment;
    }
}
