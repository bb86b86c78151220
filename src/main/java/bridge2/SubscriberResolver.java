/*
 * Loads bus subscribers on demand from an action name that contains an underscore. The class name
 * comes from the second underscore-separated part. The class is instantiated and registered only
 * if it lists that exact action, and any failure is reported and counts as not loaded.
 */
package bridge2;

import app.bus.BusSubscriber;
import app.bus.SubscriberFactory;

import util.ClassUtils;
import error.ErrorReporter;

import java.util.Locale;

public class SubscriberResolver extends SubscriberFactory {

    @Override
    public boolean loadSubscriber(String actionName) {
        if (!actionName.contains("_")) {
            return false;
        }
        String[] splited = actionName.split("_");
        // For "foo_", split drops the trailing empty part and leaves one element, so this returns
        // false.
        if (splited.length < 2) {
            return false;
        }
        // For "pay_foo_open" the part "foo" gives com.alipay.ams.adapter.FooPluginSubscriber.
        String className = "com.alipay.ams.adapter." + capitalize(splited[1]) + "PluginSubscriber";
        if (ClassUtils.exists(className)) {
            try {
                Class c = Class.forName(className);
                // newInstance needs a no-argument constructor; a subscriber that does not list the
                // exact action is dropped without being registered.
                BusSubscriber subscriber = (BusSubscriber) c.newInstance();
                String[] actions = subscriber.actionNames();
                for (String action: actions) {
                    if (actionName.equals(action)) {
                        registry.subscribe(subscriber);
                        return true;
                    }
                }
            } catch (Throwable e) {
                ErrorReporter.report(actionName, e);
            }
        }
        return false;
    }

    /**
     * 首字符大写
     */
    public static String capitalize(String word){
        if(word == null || word.isEmpty()) {
            return word;
        }
        // toUpperCase uses a locale-neutral mapping.
        return word.substring(0,1).toUpperCase(Locale.ROOT)+word.substring(1);
    }
}
