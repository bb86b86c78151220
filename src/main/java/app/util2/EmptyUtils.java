/*
 * Null-safe emptiness checks for strings, lists, maps and arrays, plus a fallback for empty
 * strings. Each NotEmpty method is the exact negation of its Empty counterpart.
 */
package app.util2;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class EmptyUtils {
    public static String valueOrEmpty(String val){
        return valueOrDefault(val,"");
    }

    /**
     * TextUtils.isEmpty treats null and "" as empty but not whitespace, so "  " is returned
     * unchanged rather than replaced by defaultVal.
     */
    public static String valueOrDefault(String val,String defaultVal){
        return TextUtils.isEmpty(val)?defaultVal:val;
    }

    public static boolean isStringEmpty(String str){
        return TextUtils.isEmpty(str);
    }

    public static boolean isListEmpty(List list){
        return list==null || list.isEmpty();
    }

    public static boolean isMapEmpty(Map map){
        return map==null || map.isEmpty();
    }

    public static boolean isArrayEmpty(Object[] arr){
        return arr==null || arr.length==0;
    }


    public static boolean isStringNotEmpty(String str){
        return !TextUtils.isEmpty(str);
    }

    public static boolean isListNotEmpty(List list){
        return list!=null && !list.isEmpty();
    }

    public static boolean isMapNotEmpty(Map map){
        return map!=null && !map.isEmpty();
    }

    public static boolean isArrayNotEmpty(Object[] arr){
        return arr!=null && arr.length>0;
    }


}
