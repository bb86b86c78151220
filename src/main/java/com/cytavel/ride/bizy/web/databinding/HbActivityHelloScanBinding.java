/*
 * Inflates or binds the hb_activity_hello_scan layout and exposes its FrameLayout root and seven
 * required children, including a HelloScanView, as typed fields. bind checks each ID in
 * declaration order and throws on the first one absent, so every field of a built binding is
 * non-null.
 */
package com.cytavel.ride.bizy.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytavel.helloscan.view.HelloScanView;
import com.cytavel.ride.bizy.web.R;

import view.RootViewProvider;
import view.ViewFinder;

public final class HbActivityHelloScanBinding implements RootViewProvider {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backArrowImg;

  /**
   * Held only as a plain View, so the layout may use any view type for bottom_space.
   */
  @NonNull
  public final View bottomSpace;

  @NonNull
  public final ImageView ivFlashlight;

  @NonNull
  public final LinearLayout lltEnterBikeno;

  @NonNull
  public final LinearLayout lltFlashlight;

  /**
   * The layout must declare this ID with HelloScanView or a subclass of it; otherwise the typed
   * lookup cannot return it as that type.
   */
  @NonNull
  public final HelloScanView scanRootView;

  @NonNull
  public final TextView topBarTitle;

  private HbActivityHelloScanBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backArrowImg, @NonNull View bottomSpace, @NonNull ImageView ivFlashlight,
      @NonNull LinearLayout lltEnterBikeno, @NonNull LinearLayout lltFlashlight,
      @NonNull HelloScanView scanRootView, @NonNull TextView topBarTitle) {
    this.rootView = rootView;
    this.backArrowImg = backArrowImg;
    this.bottomSpace = bottomSpace;
    this.ivFlashlight = ivFlashlight;
    this.lltEnterBikeno = lltEnterBikeno;
    this.lltFlashlight = lltFlashlight;
    this.scanRootView = scanRootView;
    this.topBarTitle = topBarTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HbActivityHelloScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HbActivityHelloScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, and only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.hb_activity_hello_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HbActivityHelloScanBinding bind(@NonNull View rootView) {

    int id;
    // Every failed lookup breaks out of this block with id still set to the missing view, and
    // execution falls through to the exception below.
    missingId: {
      id = R.id.back_arrow_img;
      ImageView backArrowImg = ViewFinder.findDescendantById(rootView, id);
      if (backArrowImg == null) {
        break missingId;
      }

      id = R.id.bottom_space;
      View bottomSpace = ViewFinder.findDescendantById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.iv_flashlight;
      ImageView ivFlashlight = ViewFinder.findDescendantById(rootView, id);
      if (ivFlashlight == null) {
        break missingId;
      }

      id = R.id.llt_enter_bikeno;
      LinearLayout lltEnterBikeno = ViewFinder.findDescendantById(rootView, id);
      if (lltEnterBikeno == null) {
        break missingId;
      }

      id = R.id.llt_flashlight;
      LinearLayout lltFlashlight = ViewFinder.findDescendantById(rootView, id);
      if (lltFlashlight == null) {
        break missingId;
      }

      // This ID is camelCase, unlike its neighbours, so renaming it in the layout means renaming
      // it here too.
      id = R.id.scanRootView;
      HelloScanView scanRootView = ViewFinder.findDescendantById(rootView, id);
      if (scanRootView == null) {
        break missingId;
      }

      id = R.id.top_bar_title;
      TextView topBarTitle = ViewFinder.findDescendantById(rootView, id);
      if (topBarTitle == null) {
        break missingId;
      }

      // Casting rootView requires the bound view to be the layout's FrameLayout root.
      return new HbActivityHelloScanBinding((FrameLayout) rootView, backArrowImg, bottomSpace,
          ivFlashlight, lltEnterBikeno, lltFlashlight, scanRootView, topBarTitle);
    }
    // The resource name makes the failure show which layout ID is absent, for example
    // top_bar_title if only the title is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
