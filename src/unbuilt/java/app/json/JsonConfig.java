/*
 * Mutable holder of fastjson settings: charset, filter, date format, serialize and parser configs,
 * serializer and parser features, custom serializers and an enabled flag. Each field has a getter
 * and a setter. Defaults are set at construction: a single default serializer feature, empty
 * serializer and parser-feature arrays, and enabled set to true. Only registerSerializers does
 * more than store a value.
 */
package app.json;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.deserializer.a2_2;
import com.alibaba.fastjson.parser.i_2;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.f1_2;
import com.alibaba.fastjson.serializer.g1_2;
import com.alibaba.fastjson.util.f_2;

import java.nio.charset.Charset;
import java.util.Map;

public class JsonConfig {

    /** 字符集 **/
    private Charset        charset          = f_2.e;
    /** 过滤器 **/
    private a2_2       filter;
    /** 日期格式 **/
    private String         dateFormat;
    /** 序列化配置 **/
    private f1_2 serializeConfig  = f1_2.i();
    /**
     * The last map given to registerSerializers, kept for getSerializerMap. It is null until then.
     */
    private Map<Class<?>, g1_2>    serializerMap;
    /** parser配置 **/
    private i_2        parserConfig     = i_2.t();
    /** 序列化限制 **/
    private SerializerFeature[]    serializeFeatures= { SerializerFeature.BrowserSecure};
    /** 自定义序列化 **/
    private g1_2[]         serializers      = {};
    /** 解析特性,默认为空 **/
    private Feature[]              parserFeatures   = {};
    /** 是否启用, 默认启用 **/
    private boolean                enabled          = true;

    public JsonConfig() {
    }

    /** 注册自定义的序列化器 **/
    public void registerSerializers(Map<Class<?>, g1_2> serializers) {
        // Passes each entry to the a method of the current serializeConfig, then keeps the map
        // itself; a null map changes nothing. Registration goes into the object held at the time
        // of the call, so calling setSerializeConfig afterwards replaces that object and drops
        // these registrations from what getSerializeConfig returns.
        if (serializers == null) {
            return;
        }
        for (Map.Entry<Class<?>, g1_2> entry : serializers.entrySet()) {
            this.serializeConfig.a(entry.getKey(), entry.getValue());
        }
        this.serializerMap = serializers;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Charset getCharset() {
        return charset;
    }

    public Map<Class<?>, g1_2> getSerializerMap() {
        return serializerMap;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public Feature[] getParserFeatures() {
        return parserFeatures;
    }

    public a2_2 getFilter() {
        return filter;
    }

    public i_2 getParserConfig() {
        return parserConfig;
    }

    public f1_2 getSerializeConfig() {
        return serializeConfig;
    }

    public g1_2[] getSerializers() {
        return serializers;
    }

    public SerializerFeature[] getSerializeFeatures() {
        return serializeFeatures;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * The varargs setters store the given array itself, so later edits by the caller show through
     * the getters.
     */
    public void setParserFeatures(Feature... parserFeatures) {
        this.parserFeatures = parserFeatures;
    }

    public void setFilter(a2_2 filter) {
        this.filter = filter;
    }

    public void setParserConfig(i_2 parserConfig) {
        this.parserConfig = parserConfig;
    }

    public void setSerializeConfig(f1_2 serializeConfig) {
        this.serializeConfig = serializeConfig;
    }

    public void setSerializers(g1_2... serializers) {
        this.serializers = serializers;
    }

    public void setSerializeFeatures(SerializerFeature... serializeFeatures) {
        this.serializeFeatures = serializeFeatures;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
