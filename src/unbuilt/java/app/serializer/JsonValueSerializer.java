/*
 * A fastjson serializer for springfox Json values. It writes the wrapped string straight to the
 * output, so that JSON text is embedded as-is rather than quoted. Only Json objects may reach it,
 * since anything else fails the cast.
 */
package app.serializer;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

public class JsonValueSerializer implements ObjectSerializer {
    public static final JsonValueSerializer INSTANCE = new JsonValueSerializer();

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        serializer.getWriter().write(((Json) object).value());
    }
}
