// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry here serves; written from
// its callers in this tree (com/cytavel/router, the generated init classes).
package com.sankuai.waimai.router.activity;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriRequest;

/** Replaces the start of the target activity for one request; true means it was started. */
public interface StartActivityAction {
    boolean startActivity(@NonNull UriRequest request, @NonNull Intent intent);
}
