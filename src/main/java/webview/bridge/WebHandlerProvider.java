package webview.bridge;

import provider.WebProvider;

import render.Render;
import render.RenderRequest;

public interface WebHandlerProvider extends WebProvider {

  /**
   * Factory that maps each RenderRequest to a Render.
   */
  Render createHandler(RenderRequest webHandlerRequest);

}
