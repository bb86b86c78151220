/*
 * Inflates the activity_hbbusiness_web layout, or binds an existing view of it, and exposes its
 * root FrameLayout and the required web_content_view child as typed fields. bind throws when that
 * child is missing, and names its resource ID.
 */
package com.cytavel.ride.bizy.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytavel.ride.bizy.web.R;

import view.RootViewProvider;
import view.ViewFinder;

public final class ActivityHbbusinessWebBinding implements RootViewProvider {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout webContentView;

  private ActivityHbbusinessWebBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout webContentView) {
    this.rootView = rootView;
    this.webContentView = webContentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHbbusinessWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHbbusinessWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent can still supply layout params, then adds the view
    // by hand; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_hbbusiness_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHbbusinessWebBinding bind(@NonNull View rootView) {

    int id;
    // Leaving this labelled block by break jumps to the exception below, which names the ID that
    // was just searched for.
    missingId: {
      id = R.id.web_content_view;
      FrameLayout webContentView = ViewFinder.findDescendantById(rootView, id);
      if (webContentView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; binding another view throws
      // ClassCastException.
      return new ActivityHbbusinessWebBinding((FrameLayout) rootView, webContentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
