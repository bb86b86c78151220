// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry here serves; written from
// its callers in this tree (com/cytavel/router, the generated init classes).
package com.sankuai.waimai.router.components;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriRequest;

/** Starts the activity a route resolved to; returns a UriRequest result code. */
public interface ActivityLauncher {
    int startActivity(@NonNull UriRequest request, @NonNull Intent intent);
}
