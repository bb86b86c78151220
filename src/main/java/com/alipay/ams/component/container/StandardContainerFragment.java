/*
 * Hosts a prepared WebView taken from its WebInfo. onCreateView inflates the layout and moves the
 * WebView out of any previous parent into the container. For offscreen-rendered pages it then
 * attaches the WebView to the offscreen renderer, and for pre-rendered ones also to the pre-render
 * monitor. onDestroyView calls releaseContent, which removes the WebView, records a page-destroy
 * event for the container id, and releases or detaches the WebView from offscreen rendering.
 * setPageContext and setContainerId need to be called before the view is created, since both paths
 * read them, and the progress calls do nothing when isProgressEnabled returns false.
 */
package com.alipay.ams.component.container;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alipay.ams.component.page.PageEvent;
import com.alipay.plus.webview.R;
import com.alipay.plus.webview.kit.log.AlipayLog;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import prerender.OffscreenRenderManager;
import prerender.WebMonitorManager;

import monitoring.MonitorReporter;

import app.pagemonitor.PageMonitor;

import web.WebInfo;

public class StandardContainerFragment extends Fragment {
  public ProgressBar progressBar;
  public WebInfo webInfo;
  public String containerId;
  public FrameLayout webViewContainer;
  public View bottomLine;

  /**
   * Pre-rendered offscreen pages cancel their pre-render and release the WebView from the
   * renderer, offscreen-only pages are just detached, and other pages get no renderer call; the
   * page-destroy record is written even without a WebInfo.
   */
  public final void releaseContent() {
    if (webInfo != null) {
      webViewContainer.removeView(webInfo.webView);
    }
    PageMonitor.record(
        PageEvent.PAGE_DESTROY,
        System.currentTimeMillis(),
        containerId,
        null);
    if (webInfo != null && webInfo.preRendered && webInfo.offscreenRender) {
      // 取消预渲染
      WebMonitorManager.getInstance().cancelPreRender(containerId);
      OffscreenRenderManager.getInstance().release(webInfo.webView);
    } else if (webInfo != null && webInfo.offscreenRender) {
      OffscreenRenderManager.getInstance().detach(webInfo.webView);
    }
  }

  public void setProgress(int progress) {
    if (!isProgressEnabled()) return;
    if (progressBar != null) {
      progressBar.setProgress(progress);
    }
  }

  public void setBottomLineHidden(boolean hidden) {
    if (!isProgressEnabled()) return;
    if (bottomLine != null) {
      bottomLine.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Resets progress to 0 when hiding, so the next showProgress starts from an empty bar.
   */
  public void hideProgress() {
    if (!isProgressEnabled()) return;
    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
      progressBar.setProgress(0);
    }
  }

  public void showProgress() {
    if (!isProgressEnabled()) return;
    if (progressBar != null) {
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching, because the framework adds the returned view to the container.
    View v = inflater.inflate(getLayoutId(), container, false);
    // Either view may be absent from a subclass layout, so each use below is null-checked.
    progressBar = (ProgressBar) v.findViewById(R.id.web_progress);
    bottomLine = v.findViewById(R.id.bottomLine);
    if (!isProgressEnabled()) {
      if (progressBar != null) progressBar.setVisibility(View.GONE);
      if (bottomLine != null) bottomLine.setVisibility(View.GONE);
    } else {
      if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
      if (bottomLine != null) bottomLine.setVisibility(View.VISIBLE);
    }

    {
      webViewContainer = (FrameLayout) v.findViewById(R.id.web_view_container);
      View webView = webInfo != null ? webInfo.webView : null;
      if (webInfo != null && webView != null) {
        // A View can have only one parent, so the WebView is detached from any earlier container
        // first, for example a previous view of this fragment; addView would otherwise throw
        // IllegalStateException.
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
          ((ViewGroup) parent).removeView(webInfo.webView);
        }
        webViewContainer.addView(webInfo.webView);
      } else {
        MonitorReporter.reportError("StandardContainerFragment", "onCreateView  WebView is null");
      }
    }

    // The branch order matches releaseContent: pre-rendered offscreen pages attach the pre-render
    // monitor before the renderer, offscreen-only pages attach only the renderer, and other pages
    // just log.
    if (webInfo != null && webInfo.preRendered && webInfo.offscreenRender) {
      AlipayLog.debug("StandardContainerFragment", "onCreateView  preRendered ");
      WebMonitorManager.getInstance().attachPreRender(getActivity(), containerId);
      OffscreenRenderManager.getInstance().attach(getActivity(), webInfo.webView);
    } else if (webInfo != null && webInfo.offscreenRender) {
      AlipayLog.debug("StandardContainerFragment", "onCreateView  offscreenRender ");
      OffscreenRenderManager.getInstance().attach(getActivity(), webInfo.webView);
    } else {
      MonitorReporter.reportLog("StandardContainerFragment", "onCreateView  offscreenRender else");
    }
    return v;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    AlipayLog.info("StandardContainerFragment", "onDestroy  ");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    AlipayLog.info("StandardContainerFragment", "onDestroyView  ");
    // Releasing here, not in onDestroy, removes the WebView whenever this view is torn down, so a
    // later onCreateView can add it again.
    releaseContent();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * These lifecycle overrides forward visibility and lifecycle changes to the analytics helper
   * after the superclass call.
   */
  @Override
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }

  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override
  @SensorsDataInstrumented
  public void onPause() {
    super.onPause();
    FragmentTrackHelper.trackFragmentPause(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onResume() {
    super.onResume();
    FragmentTrackHelper.trackFragmentResume(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  /**
   * A subclass returns false to keep the progress bar and bottom line hidden and to turn the
   * progress setters into no-ops.
   */
  public boolean isProgressEnabled() {
    return true;
  }

  /**
   * A subclass layout needs a FrameLayout with id web_view_container, which onCreateView adds the
   * WebView to without a null check.
   */
  public int getLayoutId() {
    return R.layout.alipay_h5_container_fragment;
  }

  /**
   * Identifies the page for page monitoring and pre-render calls, both when the view is created
   * and when it is released.
   */
  public void setContainerId(String cid) {
    containerId = cid;
  }

  public void setPageContext(WebInfo WebInfo) {
    webInfo = WebInfo;
  }

  public WebInfo getPageContext() {
    return webInfo;
  }
}
