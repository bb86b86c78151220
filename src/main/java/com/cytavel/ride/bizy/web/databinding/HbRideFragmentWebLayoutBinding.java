/*
 * Inflates or binds the hb_ride_fragment_web_layout layout and exposes its LinearLayout root and
 * six required children as typed fields, one of them a HBRideTopBar. bind resolves each ID in turn
 * and throws, naming the first missing one, so no binding is built with a null view.
 */
package com.cytavel.ride.bizy.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytavel.common.widget.HBRideTopBar;
import com.cytavel.ride.bizy.web.R;

import view.RootViewProvider;
import view.ViewFinder;

public final class HbRideFragmentWebLayoutBinding implements RootViewProvider {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HBRideTopBar topBar;

  @NonNull
  public final TextView tvDoRefresh;

  @NonNull
  public final FrameLayout webLayout;

  @NonNull
  public final LinearLayout webLoadError;

  @NonNull
  public final ImageView webLoadingGif;

  @NonNull
  public final RelativeLayout webLoadingRlt;

  private HbRideFragmentWebLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull HBRideTopBar topBar, @NonNull TextView tvDoRefresh, @NonNull FrameLayout webLayout,
      @NonNull LinearLayout webLoadError, @NonNull ImageView webLoadingGif,
      @NonNull RelativeLayout webLoadingRlt) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.tvDoRefresh = tvDoRefresh;
    this.webLayout = webLayout;
    this.webLoadError = webLoadError;
    this.webLoadingGif = webLoadingGif;
    this.webLoadingRlt = webLoadingRlt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HbRideFragmentWebLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HbRideFragmentWebLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created unattached and added to parent by hand only when attachToParent is true;
    // in that case parent must not be null.
    View root = inflater.inflate(R.layout.hb_ride_fragment_web_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HbRideFragmentWebLayoutBinding bind(@NonNull View rootView) {

    int id;
    // The labelled block gives a single exit to the error below; id always holds the last ID
    // searched, which is the one reported.
    missingId: {
      // The layout must declare top_bar as a HBRideTopBar or a subclass of it for this typed
      // lookup to succeed.
      id = R.id.top_bar;
      HBRideTopBar topBar = ViewFinder.findDescendantById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_do_refresh;
      TextView tvDoRefresh = ViewFinder.findDescendantById(rootView, id);
      if (tvDoRefresh == null) {
        break missingId;
      }

      id = R.id.web_layout;
      FrameLayout webLayout = ViewFinder.findDescendantById(rootView, id);
      if (webLayout == null) {
        break missingId;
      }

      id = R.id.web_load_error;
      LinearLayout webLoadError = ViewFinder.findDescendantById(rootView, id);
      if (webLoadError == null) {
        break missingId;
      }

      id = R.id.web_loading_gif;
      ImageView webLoadingGif = ViewFinder.findDescendantById(rootView, id);
      if (webLoadingGif == null) {
        break missingId;
      }

      id = R.id.web_loading_rlt;
      RelativeLayout webLoadingRlt = ViewFinder.findDescendantById(rootView, id);
      if (webLoadingRlt == null) {
        break missingId;
      }

      // The cast requires the root of the bound view to be a LinearLayout; any other root type
      // fails here.
      return new HbRideFragmentWebLayoutBinding((LinearLayout) rootView, topBar, tvDoRefresh,
          webLayout, webLoadError, webLoadingGif, webLoadingRlt);
    }
    // The thrown message uses the resource name, for example web_loading_rlt when only that view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
