/*
 * Keeps named buses in a static registry and, for each bus, maps every action name to an
 * insertion-ordered set of subscribers. subscribe and addSubscriber fill that map and send the new
 * action names to registered WebViews through the "busSubscribe" JS call. dispatch looks up the
 * set for a message's action and calls each subscriber, returning the result of the last one that
 * ran without throwing. For an unknown action, interceptors (SubscriberFactory, given this bus via
 * attach) are asked whether they accept it, and dispatch retries only if the map then has the key.
 * unregisterWebView, unsubscribe and unsubscribeActions remove subscribers by WebView, by
 * subscriber or by action.
 */
package app.bus;

import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.webview.EventBus;
import error.ErrorReporter;
import monitoring.MonitorReporter;

/**
 * 消息总线控制器
 *
 * 1）消息订阅者：BusSubscriber （TARGET）
 *
 * 2）订阅：subscribe(BusSubscriber subscriber)
 *
 * 3）发布消息：dispatch(BusCallContext context, BusMessage message)
 *
 */
public class BusManager {

    /**
     * Static registry shared by all callers and keyed by bus name; getOrCreate fills it lazily,
     * and nothing in this class removes entries from it.
     */
    public static Map<String, BusManager> buses = new ConcurrentHashMap<>();

    /**
     * 名称
     */
    public String name;

    /**
     * SubscriberFactory：监听器工厂
     * BusSubscriber：监听者
     *
     * 消息总线拦截器
     */
    public Set<SubscriberFactory> interceptors;

    /**
     * BusSubscriber：消息订阅者
     *
     * Set<BusSubscriber> 存储订阅者的集合
     * Map<String, Set<BusSubscriber>> 通过actionName查询订阅者
     */
    public Map<String, Set<BusSubscriber>> subscribersByAction;

    /**
     * 已注册的WebView，订阅新的actionName时会通知它们
     */
    public List<WeakReference<WebView>> webViews;

    /**
     * The collections are synchronized or concurrent because dispatch is not synchronized and
     * reads them while synchronized mutators may run on other threads.
     */
    public BusManager(String name) {
        this.name = name;
        interceptors = Collections.synchronizedSet(new LinkedHashSet<SubscriberFactory>());
        subscribersByAction = new ConcurrentHashMap<>();
        webViews = Collections.synchronizedList(new ArrayList<WeakReference<WebView>>());
    }

    /**
     * Same instance as getOrCreate("singleton").
     */
    public synchronized static BusManager getDefault() {
        return getOrCreate("singleton");
    }

    /**
     * The check-then-put is atomic only because the method is static synchronized, so repeated
     * calls with one name return one instance; a null name throws, since ConcurrentHashMap rejects
     * null keys.
     */
    public synchronized static BusManager getOrCreate(final String name) {
        if (!buses.containsKey(name)) {
            buses.put(name, new BusManager(name));
        }
        return buses.get(name);
    }

    /**
     * A factory already present is ignored, so attach runs once per factory; the linked set fixes
     * the order in which interceptors are asked.
     */
    public synchronized void addInterceptor(final SubscriberFactory factory) {
        if (!interceptors.contains(factory)) {
            interceptors.add(factory);
            factory.attach(this);
        }
    }

    /**
     * Clears interceptors, subscribers and WebView registrations but leaves the bus in the static
     * registry; no onUnsubscribe callbacks are made.
     */
    public synchronized void clearAll() {
        interceptors.clear();
        this.subscribersByAction.clear();
        if (webViews != null) {
            webViews.clear();
        }
    }


    /**
     * Searches every action's set by identity (==, not equals) and is true if the subscriber is
     * registered under any action.
     */
    public synchronized boolean hasSubscriber(BusSubscriber subscriber) {
        if (subscribersByAction != null && !subscribersByAction.isEmpty()) {
            for (Map.Entry<String, Set<BusSubscriber>> entry : subscribersByAction.entrySet()) {
                Set<BusSubscriber> set = entry.getValue();
                if (set != null && !set.isEmpty()) {
                    for (BusSubscriber item : set) {
                        if (item == subscriber) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True at once when the action has a non-empty set; otherwise true only if some interceptor
     * accepts the action and the set is non-empty on the second lookup. An action whose set is
     * empty but still mapped also goes through the interceptors.
     */
    public synchronized boolean hasSubscribers(String actionName) {
        // if there is suitable subscribers for the action.
        if (subscribersByAction.containsKey(actionName)) {
            Set<BusSubscriber> set = subscribersByAction.get(actionName);
            if (set != null && set.size() > 0) {
                return true;
            }
        }

        // check interceptors to confirm should notify the next subscriber.
        boolean notify = false;
        // Once one interceptor accepts, the notify flag short-circuits, so accepts is not called
        // on the ones after it.
        for (SubscriberFactory interceptor : interceptors) {
            if (notify || interceptor.accepts(actionName)) {
                notify = true;
            }
        }
        if (!notify) {
            return false;
        }

        // check if there are subscribers for the action.
        if (subscribersByAction.containsKey(actionName)) {
            // Repeats the first test, so its answer can differ only if the map changed while the
            // interceptors were asked.
            Set<BusSubscriber> set = subscribersByAction.get(actionName);
            if (set != null && set.size() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Not synchronized; it works on copies of the interceptor and subscriber sets, so subscribers
     * may change the bus from onMessage. Returns null when nobody handles the action; a null
     * returned by a later subscriber overwrites an earlier non-null result.
     */
    public BusMessage dispatch(BusCallContext context, BusMessage busMessage) {
        // Tags the context with this bus name unless an earlier bus already set one.
        if (context.getInstanceId() == null) {
            context.setInstanceId(this.name);
        }
        BusMessage result = null;

        // An action mapped to an empty set skips this branch, so no interceptor is asked and the
        // result is null.
        if (!subscribersByAction.containsKey(busMessage.getActionName())) {
            // check interceptors to confirm should notify the next subscriber.
            boolean notify = false;
            // Asks the interceptors over a copy, in insertion order; after the first acceptance
            // accepts is not called again.
            for (SubscriberFactory interceptor : new ArrayList<>(interceptors)) {
                if (notify || interceptor.accepts(busMessage.getActionName())) {
                    notify = true;
                }
            }
            if (!notify) {
                // No interceptor accepted: the message is reported and null is returned.
                ErrorReporter.reportMessage(busMessage);
                return result;
            }
            // check again if there are suitable subscribers for the action.
            if (subscribersByAction.containsKey(busMessage.getActionName())) {
                // Recurses only when the key now exists, so the next call goes straight to the
                // subscriber loop instead of asking the interceptors again.
                return dispatch(context, busMessage);
            } else {
                return result;
            }
        }

        Set<BusSubscriber> subscribers = subscribersByAction.get(busMessage.getActionName());
        // unsubscribeActions on another thread can remove the key between containsKey and get; the
        // recursive call then takes the unknown-action path.
        if (subscribers == null) {
            return dispatch(context, busMessage);
        }
        // Platform instance names already notified in this dispatch. Example: two subscribers both
        // returning "web1" from platformInstanceName means only the first one in set order gets
        // onMessage.
        Set<String> webViewInstanceNames = new HashSet<>();
        // A snapshot, so onMessage may add or remove subscribers in the live set without breaking
        // this loop.
        for (BusSubscriber subscriber : new LinkedList<>(subscribers)) {
            try {
                if (TextUtils.isEmpty(subscriber.platformInstanceName())) {
                    result = subscriber.onMessage(context, busMessage);
                } else {
                    //note: 如果是WebView的Subscriber需要进行去重判断，避免重复通知
                    if (!webViewInstanceNames.contains(subscriber.platformInstanceName())) {
                        // NB: the latest result will replace the prev result if there are more than one subscribers.
                        result = subscriber.onMessage(context, busMessage);
                        webViewInstanceNames.add(subscriber.platformInstanceName());
                    }
                }
            } catch (Throwable t) {
                // A throwing subscriber does not stop the loop: every interceptor gets onError,
                // the exception is reported, and result keeps its previous value.
                for (SubscriberFactory interceptor : interceptors) {
                    interceptor.onError(busMessage, t);
                }
                ErrorReporter.reportException(busMessage, t);
            }
            // Called for every subscriber in the snapshot, including skipped duplicates and ones
            // that threw; dispatch does not use the returned value.
            subscriber.removeAfterCall();
        }
        return result;
    }

    /** note： WebView的Subscriber 需要注册  */
    public synchronized void registerWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Compares with equals against each live referent, so the same WebView is stored once;
        // cleared references stay in the list.
        boolean contains = false;
        if (webViews != null) {
            for (WeakReference<WebView> reference : webViews) {
                if (webView.equals(reference.get())) {
                    contains = true;
                    break;
                }
            }
        } else {
            webViews = Collections.synchronizedList(new ArrayList<WeakReference<WebView>>());
        }
        if (!contains) {
            webViews.add(new WeakReference<>(webView));
        }
    }

    /**
     *
     * 核心方法
     *
     * 订阅--subscribersByAction 消息通知接收者
     *
     * @param subscriber 消息的订阅者（消息通知接收者）
     */
    public synchronized void subscribe(BusSubscriber subscriber) {
        // onSubscribe runs only after the subscriber is in the map and the WebViews have been told
        // about its action names.
        addSubscriber(subscriber, true);
        subscriber.onSubscribe();
    }

    /**
     * 存放监听者到集合中去
     *
     * @param subscriber 订阅者
     * @param notifyWeb 是否通知已注册的WebView
     */
    public synchronized void addSubscriber(final BusSubscriber subscriber, final boolean notifyWeb) {
        // For each action name, an ordered synchronized set is created on first use and the
        // subscriber is added once, with duplicates judged by the set's equals.
        for (final String actionName : subscriber.actionNames()) {
            if (!subscribersByAction.containsKey(actionName)) {
                subscribersByAction.put(actionName, Collections.synchronizedSet(new LinkedHashSet<BusSubscriber>()));
            }
            Set<BusSubscriber> set = subscribersByAction.get(actionName);
            // An override subscriber clears the set first and becomes the only subscriber for that
            // action; the ones it replaces get no onUnsubscribe.
            if (subscriber.isOverride()) {
                set.clear();
            }
            if (!set.contains(subscriber)) {
                set.add(subscriber);
            }
        }

        // WebViewBusSubscriber uses this name to pick the EventBus instance for its JS calls.
        subscriber.setInstanceId(this.name);

        if (!notifyWeb) {
            return;
        }

        if (webViews == null) {
            return;
        }
        // notify that there are new action names.
        notifySubscribed(subscriber.actionNames());
    }

    /**
     * 通知已注册的WebView有新的订阅
     *
     * @param actionNames 新订阅的actionName
     */
    public synchronized void notifySubscribed(String[] actionNames) {
        if (webViews == null) {
            return;
        }
        // Builds {"actionNames":[...]} once and sends it to each live WebView through this bus's
        // EventBus; cleared references are skipped, not pruned, and a JSONException ends the loop
        // and is reported.
        JSONObject data = new JSONObject();
        try {
            JSONArray array = new JSONArray(actionNames);
            data.put("actionNames", array);
            String message = data.toString();
            for (WeakReference<WebView> reference : webViews) {
                WebView webView = reference.get();
                if (webView == null) {
                    continue;
                }
                EventBus.forInstance(name).callJs(webView, "busSubscribe", message, null);
            }
        } catch (JSONException jsone) {
            MonitorReporter.reportException("BusManager", jsone);
        }
    }

    /**
     * 解除注册
     *
     * @param webView 要解除注册的WebView
     */
    public synchronized void unregisterWebView(WebView webView) {
        if (webView == null || webViews == null) {
            return;
        }
        // Acts only if the WebView was registered. It then removes, from every action's set, each
        // WebViewBusSubscriber bound to that WebView, using an explicit iterator so that removal
        // is allowed; emptied sets stay mapped and no onUnsubscribe is called.
        for (WeakReference<WebView> reference : webViews) {
            if (webView.equals(reference.get())) {
                for (String actionName : subscribersByAction.keySet()) {
                    Set<BusSubscriber> set = subscribersByAction.get(actionName);
                    if (set == null) {
                        continue;
                    }
                    for (Iterator<BusSubscriber> it = set.iterator(); it.hasNext(); ) {
                        BusSubscriber subscriber = it.next();
                        if (subscriber instanceof WebViewBusSubscriber) {
                            WebViewBusSubscriber item = (WebViewBusSubscriber) subscriber;
                            if(item.matchWebView(webView)) {
                                it.remove();
                            }
                        }
                    }
                }
                // Removing from the list during this for-each is valid only because the loop
                // breaks right after.
                webViews.remove(reference);
                break;
            }
        }
    }

    /**
     * 解除订阅。
     *
     * 通过actionName和subscriber删除Bus中对应的subscriber。
     *
     * @param subscriber 订阅者
     */
    public synchronized void unsubscribe(BusSubscriber subscriber) {

        // onUnsubscribe fires once for each action the subscriber is removed from, so twice for
        // one with two actions. Emptied sets stay mapped, so dispatch still treats the action as
        // known.
        for (final String actionName : subscriber.actionNames()) {
            if (subscribersByAction.containsKey(actionName)) { // if the actionName exists.

                Set<BusSubscriber> set = subscribersByAction.get(actionName);
                // 如果包含--包含删除
                if (set != null && set.size() > 0 && set.contains(subscriber)) {
                    set.remove(subscriber);
                    subscriber.onUnsubscribe();
                }
            }
        }
    }

    /**
     * 根据actionName去取消订阅
     *
     * @param actionNames 操作名称集合
     */
    public synchronized void unsubscribeActions(List<String> actionNames) {
        // Removes the whole entry for each name, so later dispatches of that action go back
        // through the interceptors; every subscriber in the removed set gets onUnsubscribe, once
        // per action it was listed under.
        for (final String actionName : actionNames) {
            if (subscribersByAction.containsKey(actionName)) { // if the actionName exists.
                Set<BusSubscriber> set = subscribersByAction.get(actionName);
                subscribersByAction.remove(actionName);

                if (set != null) {
                    for (BusSubscriber subscriber : set) {
                        if (subscriber != null) {
                            subscriber.onUnsubscribe();
                        }
                    }
                }
            }
        }
    }

}
