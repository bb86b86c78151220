/*
 * Inflates or binds the activity_hello_input_result layout and exposes its LinearLayout root and
 * six required child views as typed fields. bind looks the IDs up in a fixed order and stops at
 * the first one that is missing. It then throws, naming that ID, so a binding is never built with
 * a null field.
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
import androidx.appcompat.widget.AppCompatEditText;

import com.cytavel.ride.bizy.web.R;

import view.RootViewProvider;
import view.ViewFinder;

public final class ActivityHelloInputResultBinding implements RootViewProvider {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView goRideBtn;

  @NonNull
  public final RelativeLayout inputLayout;

  @NonNull
  public final AppCompatEditText inputView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBikeBg;

  @NonNull
  public final FrameLayout statusBarHeight;

  private ActivityHelloInputResultBinding(@NonNull LinearLayout rootView,
      @NonNull TextView goRideBtn, @NonNull RelativeLayout inputLayout,
      @NonNull AppCompatEditText inputView, @NonNull ImageView ivBack,
      @NonNull ImageView ivBikeBg, @NonNull FrameLayout statusBarHeight) {
    this.rootView = rootView;
    this.goRideBtn = goRideBtn;
    this.inputLayout = inputLayout;
    this.inputView = inputView;
    this.ivBack = ivBack;
    this.ivBikeBg = ivBikeBg;
    this.statusBarHeight = statusBarHeight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelloInputResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelloInputResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the view to parent by hand only when asked; a null
    // parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_hello_input_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelloInputResultBinding bind(@NonNull View rootView) {

    int id;
    // id is updated before each lookup, so after a break it still holds the ID that failed; if
    // go_ride_btn is found but inputLayout is not, the message names inputLayout.
    missingId: {
      id = R.id.go_ride_btn;
      TextView goRideBtn = ViewFinder.findDescendantById(rootView, id);
      if (goRideBtn == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      RelativeLayout inputLayout = ViewFinder.findDescendantById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.input_view;
      AppCompatEditText inputView = ViewFinder.findDescendantById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewFinder.findDescendantById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bike_bg;
      ImageView ivBikeBg = ViewFinder.findDescendantById(rootView, id);
      if (ivBikeBg == null) {
        break missingId;
      }

      id = R.id.status_bar_height;
      FrameLayout statusBarHeight = ViewFinder.findDescendantById(rootView, id);
      if (statusBarHeight == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ActivityHelloInputResultBinding((LinearLayout) rootView, goRideBtn, inputLayout,
          inputView, ivBack, ivBikeBg, statusBarHeight);
    }
    // Turns the numeric ID back into its resource name, so the message shows the layout ID rather
    // than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
