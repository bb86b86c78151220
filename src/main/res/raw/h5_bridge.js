// Page side of the checkout web container's bridge (app.webview.EventBus). A page calls a native
// JS API with __amsJSBridge.call(func, param, callback), listens to a native event with
// __amsJSBridge.on(event, handler) (the handler's return value answers native), and native
// messages arrive through __amsJSBridge.receive.
(function () {
  if (window.__amsJSBridge) { return; }
  var seq = 0, callbacks = {}, handlers = {};
  function post(message) { window.__amsNativeBridge.postMessage(JSON.stringify(message)); }
  window.__amsJSBridge = {
    call: function (func, param, callback) {
      var clientId = 'page_' + (++seq);
      if (callback) { callbacks[clientId] = callback; }
      post({ func: func, param: param || {}, msgType: 'call', clientId: clientId });
    },
    on: function (event, handler) {
      handlers[event] = handler;
      this.call('addEventListener', { event: event });
    },
    receive: function (text) {
      var message = JSON.parse(text);
      if (message.msgType === 'callback') {
        var callback = callbacks[message.clientId];
        delete callbacks[message.clientId];
        if (callback) { callback(message.param); }
        return;
      }
      var handler = handlers[message.func];
      var result = handler ? handler(message.param) : { success: false };
      post({ func: message.func, param: result || { success: true }, msgType: 'callback', clientId: message.clientId });
    }
  };
})();
