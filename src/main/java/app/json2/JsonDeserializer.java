/*
 * Turns JSON text into Java values in two stages. The nested JsonParser walks the text with one
 * cursor and builds a tree of HashMap, ArrayList, String, Boolean, Integer, Long, Double and null,
 * and convertValue then maps that tree onto a requested class. convertValue dispatches on the kind
 * of target and recurses through convertArray, mapToObject, convertField and convertList for
 * nested values. Bean conversion reflects over the declared fields of the class and its
 * superclasses and fills only keys present with non-null values. Malformed text and unsupported
 * targets raise RuntimeException or IllegalArgumentException, while an unknown enum name gives
 * null.
 */
package app.json2;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Converts parsed JSON values into Java objects using reflection.
 */
public class JsonDeserializer {

    /**
     * An absent key and an explicit JSON null both give the default; otherwise optInt coerces the
     * value, falling back to the default when it cannot.
     */
    public static int getIntOrDefault(JSONObject json, String key, int defaultValue) {
        if (!json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optInt(key, defaultValue);
    }

    /**
     * An absent key and an explicit JSON null both give the default; any other value is rendered
     * by optString, so a number 5 yields "5".
     */
    public static String getStringOrDefault(JSONObject json, String key, String defaultValue) {
        if (!json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    /**
     * Parses the whole text, then converts the tree; empty text fails inside the parser when
     * parseValue reads the first character.
     */
    public static <T> T fromJsonString(String jsonString, Class<T> clazz) {
        Object json = JsonParser.parse(jsonString);
        return convertValue(json, clazz);
    }

    /**
     * The first matching check wins. A value already of the target class comes back as is, so
     * Object.class gets the raw Map or List, and a Map reaches mapToObject only once array, enum
     * and List targets are ruled out. Example: parsed Integer 3 with long.class is not an
     * instance, and the target is not an array, enum or List, nor is 3 a Map; long is primitive,
     * so convertPrimitive handles it.
     */
    public static <T> T convertValue(Object value, Class<T> clazz) {
        if (value == null) return null;
        if (clazz.isInstance(value)) return clazz.cast(value);

        // Handle arrays.
        if (clazz.isArray()) {
            return convertArray(value, clazz);
        }

        if (clazz.isEnum()) {
            return convertEnum(value, clazz);
        }

        // Handle list conversion.
        if (List.class.isAssignableFrom(clazz)) {
            return convertToList(value, clazz);
        }

        // Handle map to object conversion.
        if (value instanceof Map<?, ?>) {
            return mapToObject((Map<String, Object>) value, clazz);
        }

        if (clazz.isPrimitive()) {
            return convertPrimitive(value, clazz);
        }

        return convertScalar(value, clazz);
    }

    // Converts a parsed list into an array of the requested component type.
    public static <T> T convertArray(Object value, Class<T> clazz) {
        // The parsed value must be a List. Each element is converted to the component type and
        // stored with Array.set, which unboxes and widens for primitive arrays. Example: [1, 2]
        // with long[].class gives a long[2] holding 1 and 2, each Integer widened on store.
        Class<?> componentType = clazz.getComponentType();
        List<?> list = (List<?>) value;
        Object arr = Array.newInstance(componentType, list.size());
        for (int i = 0; i < list.size(); i++) {
            Array.set(arr, i, convertValue(list.get(i), componentType));
        }
        return clazz.cast(arr);
    }

    /**
     * Matches value.toString() against constant names exactly, so "RED" finds RED but "red" gives
     * null; every failure becomes null rather than an exception.
     */
    public static <T> T convertEnum(Object value, Class<T> clazz) {
        try {
            return (T) Enum.valueOf((Class<Enum>) clazz, value.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Items are converted with Object.class, which the isInstance check returns unchanged, so
     * nested maps and lists stay as parsed; the result is always an ArrayList cast to clazz.
     */
    public static <T> T convertToList(Object value, Class<T> clazz) {
        List<?> rawList = (List<?>) value;
        List<Object> list = new ArrayList<>();
        for (Object item : rawList) {
            Object convertedItem = convertValue(item, Object.class);
            list.add(convertedItem);
        }
        return clazz.cast(list);
    }

    /**
     * No numeric conversion happens here: the parsed box is returned as is, so its runtime type
     * follows the parser rather than the requested primitive. Any other primitive, such as char,
     * throws IllegalArgumentException.
     */
    public static <T> T convertPrimitive(Object value, Class<T> clazz) {
        if (clazz == int.class) {
            return uncheckedCast(value);
        } else if (clazz == long.class) {
            return uncheckedCast(value);
        } else if (clazz == float.class) {
            return uncheckedCast(value);
        } else if (clazz == double.class) {
            return uncheckedCast(value);
        } else if (clazz == boolean.class) {
            return uncheckedCast(value);
        }
        throw new IllegalArgumentException("Type mismatch");
    }

    /**
     * A String target takes any value through toString, so 12 gives "12". For Boolean and Number
     * targets the value must already be of a fitting type, or the cast throws ClassCastException.
     */
    public static <T> T convertScalar(Object value, Class<T> clazz) {
        if (clazz == String.class) {
            return clazz.cast(value.toString());
        } else if (clazz == Boolean.class) {
            return clazz.cast(value);
        } else if (Number.class.isAssignableFrom(clazz)) {
            return convertNumber((Number) value, clazz);
        } else {
            throw new IllegalArgumentException("Unsupported type: " + clazz);
        }
    }

    /**
     * Converts through Number's accessors, so 3.9 asked for as Integer gives 3, and a Long out of
     * int range keeps only its low 32 bits. Other Number subclasses, such as Short, throw
     * IllegalArgumentException.
     */
    public static <T> T convertNumber(Number num, Class<T> clazz) {
        if (clazz == Integer.class) {
            return (T) Integer.valueOf(num.intValue());
        } else if (clazz == Double.class) {
            return (T) Double.valueOf(num.doubleValue());
        } else if (clazz == Long.class) {
            return (T) Long.valueOf(num.longValue());
        } else if (clazz == Float.class) {
            return (T) Float.valueOf(num.floatValue());
        }
        throw new IllegalArgumentException("Unsupported number type");
    }

    /**
     * Supports bean types and JSONObject.
     */
    public static <T> T mapToObject(Map<String, Object> map, Class<T> clazz) {
        // A JSONObject target wraps the map directly. Other targets need a no-argument
        // constructor, and their fields are matched to keys by exact name. Fields whose key is
        // absent or null keep the value the constructor left, and any reflective or conversion
        // failure is rethrown as a RuntimeException with the cause attached.
        try {
            if (clazz == JSONObject.class) {
                return clazz.cast(new JSONObject(map));
            }
            T obj = clazz.getDeclaredConstructor().newInstance();
            for (Field field : getAllFields(clazz)) {
                // Static fields are skipped so a key matching a constant's name never reaches
                // class-wide state.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = map.get(field.getName());
                if (value != null) {
                    field.set(obj, convertField(value, field));
                }
            }
            return obj;
        } catch (Exception e) {
            throw new RuntimeException("Conversion error", e);
        }
    }

    /**
     * Recurses up the superclass chain through Object, putting a class's own fields before its
     * ancestors'. A field hidden by a same-named subclass field appears twice, and mapToObject
     * then sets both from the same key.
     */
    public static Field[] getAllFields(Class<?> clazz) {
        Field[] fields = clazz.getDeclaredFields();
        Field[] superFields = clazz.getSuperclass() != null
                ? getAllFields(clazz.getSuperclass())
                : new Field[0];
        Field[] allFields = new Field[fields.length + superFields.length];
        System.arraycopy(fields, 0, allFields, 0, fields.length);
        System.arraycopy(superFields, 0, allFields, fields.length, superFields.length);
        return allFields;
    }

    /**
     * Only a List field with a declared type argument goes through convertList, so its elements
     * get that type; a raw List field falls to convertValue, which keeps the parsed elements.
     * Example: a List<Long> field given [1, 2] gets Long 1 and Long 2 via convertScalar and
     * convertNumber.
     */
    public static Object convertField(Object value, Field field) {
        Class<?> fieldType = field.getType();
        Type genericType = field.getGenericType();
        if (List.class.isAssignableFrom(fieldType) && genericType instanceof ParameterizedType) {
            return convertList((List<?>) value, (ParameterizedType) genericType);
        }
        return convertValue(value, (Class) fieldType);
    }

    public static Object convertList(List<?> list, ParameterizedType type) {
        // The type argument must be a plain class; a wildcard or a nested generic such as
        // List<List<String>> fails this cast with ClassCastException.
        Class<?> itemType = (Class<?>) type.getActualTypeArguments()[0];
        List<Object> result = new ArrayList<>();
        for (Object item : list) {
            result.add(convertValue(item, (Class) itemType));
        }
        return result;
    }

    // Unchecked cast to the caller's expected type.
    public static <T> T uncheckedCast(Object value) {
        return (T) value;
    }

    /**
     * Recursive-descent parser over one string. Each parse method starts at the current character
     * and leaves position just past what it consumed, with skipWhitespace called between tokens.
     */
    public static class JsonParser {
        public String text;
        /**
         * Index of the next unread character, advanced by every parse method and never moved back.
         */
        public int position = 0;

        public JsonParser(String text) {
            this.text = text;
        }

        public static Object parse(String json) {
            JsonParser parser = new JsonParser(json);
            return parser.parseValue();
        }

        /**
         * The first non-space character picks the kind of value; empty or all-space text leaves
         * position at the end, so charAt throws StringIndexOutOfBoundsException.
         */
        public final Object parseValue() {
            skipWhitespace();
            char ch = text.charAt(position);

            if (ch == '{') {
                return parseObject();
            } else if (ch == '[') {
                return parseArray();
            } else if (ch == '"') {
                return parseString();
            } else if (ch == 't' || ch == 'f') {
                return parseBoolean();
            } else if (ch == 'n') {
                parseNull();
                return null;
            } else if (Character.isDigit(ch) || ch == '-') {
                return parseNumber();
            } else {
                throw new RuntimeException("Unexpected character: " + ch);
            }
        }

        /**
         * Entered with position on '{', and an immediate '}' gives an empty map. A repeated key
         * keeps its last value because put replaces the earlier one, and the HashMap keeps no key
         * order from the text.
         */
        public final Map<String, Object> parseObject() {
            Map<String, Object> map = new HashMap<>();
            position++;
            for (; ; ) {
                skipWhitespace();
                if (text.charAt(position) == '}') {
                    position++;
                    break;
                }

                String key = parseString();
                skipWhitespace();

                if (text.charAt(position) != ':') {
                    throw new RuntimeException("Expected ':'");
                }
                position++;

                skipWhitespace();
                Object value = parseValue();
                map.put(key, value);

                skipWhitespace();
                if (text.charAt(position) == ',') {
                    position++;
                } else {
                    if (text.charAt(position) != '}') {
                        throw new RuntimeException("Expected ',' or '}'");
                    }
                    position++;
                    break;
                }
            }
            return map;
        }

        /**
         * Mirrors parseObject with ']' closing the list; elements keep their text order, so [1,
         * "a"] gives Integer 1 then String a, and [] gives an empty list.
         */
        public final List<Object> parseArray() {
            List<Object> list = new ArrayList<>();
            position++;
            for (; ; ) {
                skipWhitespace();
                if (text.charAt(position) == ']') {
                    position++;
                    break;
                }

                Object value = parseValue();
                list.add(value);

                skipWhitespace();
                if (text.charAt(position) == ',') {
                    position++;
                } else {
                    if (text.charAt(position) != ']') {
                        throw new RuntimeException("Expected ',' or ']'");
                    }
                    position++;
                    break;
                }
            }
            return list;
        }

        /**
         * Entered on the opening quote, it returns at the first unescaped quote with position just
         * past it, and throws when the text ends first. Example: the JSON text "a\"b" yields a"b.
         */
        public final String parseString() {
            position++;  // Skip opening quote
            StringBuilder builder = new StringBuilder();

            while (position < text.length()) {
                char ch = text.charAt(position++);

                // Closing quote ends the string.
                if (ch == '"') {
                    return builder.toString();
                }
                // Handle escape sequences.
                else if (ch == '\\') {
                    if (position >= text.length()) {
                        throw new RuntimeException("Unterminated escape sequence");
                    }

                    char escapeChar = text.charAt(position++);
                    switch (escapeChar) {
                        case '"':
                            builder.append('"');
                            break;
                        case '\\':
                            builder.append('\\');
                            break;
                        case '/':
                            builder.append('/');
                            break;
                        case 'b':
                            builder.append('\b');
                            break;
                        case 'f':
                            builder.append('\f');
                            break;
                        case 'n':
                            builder.append('\n');
                            break;
                        case 'r':
                            builder.append('\r');
                            break;
                        case 't':
                            builder.append('\t');
                            break;
                        case 'u':
                            // Unicode escape sequence.
                            if (position + 4 > text.length()) {
                                throw new RuntimeException("Incomplete Unicode escape sequence");
                            }

                            String unicodeHex = text.substring(position, position + 4);
                            position += 4;

                            try {
                                int unicodeChar = Integer.parseInt(unicodeHex, 16);
                                builder.append((char) unicodeChar);
                            } catch (NumberFormatException e) {
                                throw new RuntimeException("Invalid Unicode escape: " + unicodeHex, e);
                            }
                            break;
                        default:
                            throw new RuntimeException("Invalid escape character: " + escapeChar);
                    }
                }
                // Regular characters.
                else {
                    builder.append(ch);
                }
            }

            throw new RuntimeException("Unterminated string");
        }

        /**
         * Scans an optional minus, integer digits, an optional fraction and an optional exponent,
         * then picks the type from the text: any '.', 'e' or 'E' gives a Double, otherwise a long
         * narrowed to Integer when it fits. Example: "42" gives Integer 42, "3000000000" gives
         * Long and "1e3" gives Double 1000.0, while a lone "-" fails to parse and is rethrown with
         * its text.
         */
        public final Number parseNumber() {
            int start = position;

            if (text.charAt(position) == '-') {
                position++;
            }

            while (position < text.length() && Character.isDigit(text.charAt(position))) {
                position++;
            }

            if (position < text.length() && text.charAt(position) == '.') {
                position++;
                while (position < text.length() && Character.isDigit(text.charAt(position))) {
                    position++;
                }
            }

            if (position < text.length() && (text.charAt(position) == 'e' || text.charAt(position) == 'E')) {
                position++;
                if (position < text.length() && (text.charAt(position) == '+' || text.charAt(position) == '-')) {
                    position++;
                }
                while (position < text.length() && Character.isDigit(text.charAt(position))) {
                    position++;
                }
            }

            String numberStr = text.substring(start, position);
            try {
                if (numberStr.contains(".") || numberStr.contains("e") || numberStr.contains("E")) {
                    return Double.parseDouble(numberStr);
                } else {
                    long longValue = Long.parseLong(numberStr);
                    // Convert the value to int if it fits within the 32-bit range.
                    if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
                        return (int) longValue;
                    }
                    return longValue;
                }
            } catch (NumberFormatException e) {
                throw new RuntimeException("Invalid number format: " + numberStr, e);
            }
        }

        /**
         * Advances by the literal's length, four for true and five for false, so the next token
         * starts right after it.
         */
        public final Boolean parseBoolean() {
            if (text.startsWith("true", position)) {
                position += 4;
                return true;
            } else if (text.startsWith("false", position)) {
                position += 5;
                return false;
            } else {
                throw new RuntimeException("Unexpected boolean value");
            }
        }

        /**
         * Advances past the four letters; parseValue then returns null, which mapToObject treats
         * like an absent key.
         */
        public final void parseNull() {
            if (text.startsWith("null", position)) {
                position += 4;
            } else {
                throw new RuntimeException("Unexpected null value");
            }
        }

        /**
         * Stops at the end of text without error, so a truncated input such as {"a":1 throws
         * StringIndexOutOfBoundsException from the caller's next charAt.
         */
        public final void skipWhitespace() {
            while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
                position++;
            }
        }
    }
}
