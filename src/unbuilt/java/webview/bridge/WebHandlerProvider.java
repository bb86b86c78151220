package webview.bridge;

import service.ServiceBase;

import handler.WebHandler;
import handler.WebHandlerRequest;

public interface WebHandlerProvider extends ServiceBase {

  /**
   * Factory that maps each WebHandlerRequest to a WebHandler.
   */
  WebHandler createHandler(WebHandlerRequest webHandlerRequest);

}
