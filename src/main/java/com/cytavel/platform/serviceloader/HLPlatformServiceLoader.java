/*
 * Keeps a static registry from an annotation class to its implementation entries, each entry
 * holding parsed JSON annotation data and an implementing class. Entries are added through put.
 * The static initializer reflectively calls a no-argument static init method on the class named by
 * SERVICE_LOADER_INIT. getSourceWithHLServiceLoader narrows the entries to a key-to-class map for
 * one requested type. Lookups return nothing while the enable flag is false, unless the caller
 * passes openOptimize. Each such lookup sends a success or failure event through HiUbt.
 */
package com.cytavel.platform.serviceloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cytavel.hiubt.HiUbt;
import com.cytavel.hiubt.event.PointEventBuilder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HLPlatformServiceLoader<T> {
    /**
     * Keyed by the exact Class object given to put, and read back with the annotation class passed
     * to getPlatformService, so both sides must use the same class.
     */
    private static final Map<Class, HLPlatformServiceLoaderImplHolder> SERVICES = new HashMap<>();

    /**
     * These codes are sent as errorMsg in the failure event: "0" when no entry is registered, "1"
     * when two entries share a key.
     */
    private static final String MSG_ERROR_CODE_SERVER_EMPTY = "0";
    private static final String MSG_ERROR_CODE_SERVER_KEY_DUPLICATE = "1";

    private static Map<String, String> classNameMap = new HashMap<>();

    /**
     * Returns the short code when initialize has mapped the name, otherwise the full class name
     * unchanged; before initialize the map is empty, so full names are reported.
     */
    private String getClassNameCode(String className) {
        if (classNameMap.containsKey(className)) {
            return classNameMap.get(className);
        }
        return className;
    }

    public static final String SERVICE_LOADER_INIT = "com.cytavel.platform.generated.HLPlatformServiceInit";
    public static final String INIT_METHOD = "init";
    /**
     * Starts true, so lookups work before initialize runs; initialize then replaces it with the
     * stored preference, which is false when the key is absent.
     */
    private static boolean enable = true;

    private static void initClassMap() {
        classNameMap.put("com.cytavel.thirdpartyauth.module.base.BasePlatform", "1");
        classNameMap.put("com.cytavel.sparrow_gateway.bases.ISparrowInvocationService", "2");
        classNameMap.put("com.cytavel.sparrow_gateway.bases.BaseSparrowService", "3");
        classNameMap.put("com.cytavel.sparrow_platformview.IHBPlatformView", "4");
    }

    static {
        // Runs once when the class is first loaded; any failure, such as the class not existing,
        // is only printed, and the registry then keeps only what put adds.
        try {
            //去加载原先的初始化器。
            Class proxyClass = Class.forName(SERVICE_LOADER_INIT);
            Method init = proxyClass.getMethod(INIT_METHOD);
            init.invoke(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private static final String KEY_STARTUP_OPTIMIZE_ON = "app_load_annotation_with_service_load";
    private static final String PREFERENCE_NAME = "CytaVel";


    /**
     * Must run before lookups for the stored flag and the class-name codes to take effect; it
     * reads the flag from the preferences file named by PREFERENCE_NAME.
     */
    public static void initialize(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        enable = sharedPreferences.getBoolean(KEY_STARTUP_OPTIMIZE_ON, false);
        initClassMap();
    }

    /**
     * A null errorMsg leaves out the errorMsg field instead of sending null; tracking failures are
     * printed so they never reach the caller.
     */
    private void loadExceptionTrace(String className, String errorMsg) {
        try {
            PointEventBuilder builder = new PointEventBuilder("annotation_load_failed", "midware");
            builder.putBusinessInfo("className", getClassNameCode(className));
            if (errorMsg != null) {
                builder.putBusinessInfo("errorMsg", errorMsg);
            }
            HiUbt.getInstance().trackEventObject(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSuccessTrace(String className, int implement) {
        try {
            PointEventBuilder builder = new PointEventBuilder("annotation_load_success", "midware");
            builder.putBusinessInfo("className", getClassNameCode(className));
            builder.putBusinessInfo("implementCount", implement);
            HiUbt.getInstance().trackEventObject(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param service        加载的接口
     * @param key            map key，标记需要加载的类，用于自定标注
     * @param serviceAnnotation key的数据
     * @param serviceImpClass        实现key接口的类
     */
    public static void put(Class service, String key, String serviceAnnotation, Class serviceImpClass) {
        // The holder is created on first use; a second put with the same service and key replaces
        // the earlier entry silently, because mMap is a HashMap.
        HLPlatformServiceLoaderImplHolder holder = SERVICES.get(service);
        if (holder == null) {
            holder = new HLPlatformServiceLoaderImplHolder(service);
            SERVICES.put(service, holder);
        }
        holder.putImpl(key, serviceAnnotation, serviceImpClass);
    }

    static class HLPlatformServiceLoaderImplHolder {
        private String mInterfaceName;
        private Map<String, HLPlatformServiceImpl> mMap = new HashMap<>();

        /**
         * A null class gets an empty name rather than failing.
         */
        private HLPlatformServiceLoaderImplHolder(Class c) {
            if (c == null) {
                mInterfaceName = "";
            } else {
                mInterfaceName = c.getName();
            }
        }

        private void putImpl(String key, String serviceAnnotation, Class serviceClass) {
            mMap.put(key, new HLPlatformServiceImpl(serviceAnnotation, serviceClass));
        }

    }

    public List<HLPlatformServiceImpl> getPlatformService(Class<? extends Annotation> service) {
        return getPlatformService(service,false);
    }

    public Map<String, Class<T>> getSourceWithHLServiceLoader(Class<T> serviceClass, Class annotationClass, String serviceLoaderKeyName) {
        return getSourceWithHLServiceLoader(serviceClass, annotationClass, serviceLoaderKeyName,false);
    }

    public List<HLPlatformServiceImpl> getPlatformService(Class<? extends Annotation> service, boolean openOptimize) {

        List<HLPlatformServiceImpl> implements_ = new ArrayList<>();
        // With the flag off and no override, an empty list is returned, so callers cannot tell
        // "disabled" from "nothing registered".
        if (!enable && !openOptimize) {
            return implements_;
        }
        HLPlatformServiceLoaderImplHolder implement = SERVICES.get(service);
        if (implement == null) return implements_;

        // Returns a new list, so callers may change it freely; its order follows HashMap
        // iteration, not registration order.
        implements_.addAll(implement.mMap.values());
        return implements_;
    }

    /**
     * 获取多个实现；key 重复或加载出错时返回空 map，使用前需要判断是否为空
     */
    public Map<String, Class<T>> getSourceWithHLServiceLoader(Class<T> serviceClass, Class annotationClass, String serviceLoaderKeyName,boolean openOptimize) {
        // Returns null, not an empty map, and sends no event, because this return happens before
        // the try block whose finally does the tracking.
        if (serviceClass == null || annotationClass == null) {
            return null;
        }

        Map<String, Class<T>> classMap = new HashMap<>();
        String errorMsg = null;
        try {
            List<HLPlatformServiceImpl> integralTasks = getPlatformService(annotationClass,openOptimize);
            if (integralTasks == null || integralTasks.isEmpty()) {
                errorMsg = MSG_ERROR_CODE_SERVER_EMPTY;
                return classMap;
            }

            for (HLPlatformServiceImpl temp : integralTasks) {
                // Entries whose value under serviceLoaderKeyName is missing or not a String, or
                // whose class is not assignable to serviceClass, are skipped without an error.
                Object implClassName = temp.getAnnotationValue(serviceLoaderKeyName);
                if (implClassName != null
                        && implClassName instanceof String
                        && temp.getImplClass() != null
                        && serviceClass.isAssignableFrom(temp.getImplClass())) {
                    Class taskClazz = temp.getImplClass();
                    // One duplicate key discards every match. For example, two entries that both
                    // carry {"key":"pay"} give an empty map and error code "1".
                    if (classMap.get(implClassName) != null) {
                        Log.e(HLPlatformServiceLoader.class.getSimpleName()
                                , "Error, duplicate service key: " + implClassName
                                        + ", impl class:" + classMap.get(implClassName).getName()
                                        + ", " + taskClazz);
                        errorMsg = MSG_ERROR_CODE_SERVER_KEY_DUPLICATE;
                        classMap.clear();
                        return classMap;
                    }
                    classMap.put((String) implClassName, taskClazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
            classMap.clear();
            return classMap;
        } finally {
            // Runs after every return in the try, including the early empty ones. A failure event
            // is sent only while lookups are enabled, so a disabled loader stays silent. Three
            // matches, for example, send a success event with implementCount 3.
            if (classMap.isEmpty() && (enable || openOptimize)) {
                loadExceptionTrace(serviceClass.getName(), errorMsg);
            } else if (!classMap.isEmpty()) {
                loadSuccessTrace(serviceClass.getName(), classMap.size());
            }
        }
        return classMap;
    }

    /**
     * 保存 Annotation 与实现类
     */
    public static class HLPlatformServiceImpl {
        JSONObject value;
        Class implementClass;

        /**
         * Both fields are set inside the try, after parsing, so malformed JSON leaves value and
         * implementClass null, and the lookup filter then skips the entry.
         */
        HLPlatformServiceImpl(String serviceAnnotation, Class implementClass) {
            try {
                value = (serviceAnnotation == null) ? null : new JSONObject(serviceAnnotation);
                this.implementClass = implementClass;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Gives the literal text "null" when there is no annotation data.
         */
        public String getAnnotationValue() {
            if (value != null) {
                return value.toString();
            }
            return "null";
        }

        /**
         * Null means either the key is absent or there is no parsed data; the two cases are not
         * distinguished.
         */
        public Object getAnnotationValue(String key) {
            try {
                if (value != null && value.has(key)) return value.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public Class getImplClass() {
            return implementClass;
        }
    }
}
