/*
 * Converts between plain Java values and org.json trees in both directions. toJson walks Maps,
 * Lists and ordinary objects recursively, reading each object's own non-static fields by
 * reflection. fromJson does the reverse, guided by a reflective Type: it creates objects through
 * their no-argument constructor and fills their fields by name. ParameterizedTypeImpl lets
 * fromJson ask itself for Map<String, Object> or List<Object> when the target is plain Object.
 * Both entry points wrap their bodies in a Throwable catch that rethrows through sneakyThrow
 * without wrapping, so callers see the exception that was raised inside.
 */
package com.zenletia.ads.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonMapper {

    /**
     * 对象转 JSONObject 或 JSONArray
     *
     * @param src 源对象
     * @return JSONObject 或 JSONArray
     */
    public static Object toJson(Object src) throws JSONException {
        try {
            // Both Java null and JSONObject.NULL map to JSONObject.NULL, so a null map value keeps
            // its key and a null list element keeps its slot.
            if (src == null || src == JSONObject.NULL) {
                return JSONObject.NULL;
            }
            // Existing JSON trees and booleans are returned as they are, not copied.
            if (src instanceof JSONObject || src instanceof JSONArray || src instanceof Boolean) {
                return src;
            }
            // Map keys must be Strings because of the casts below. Integer, Byte and Short values
            // widen to int, Float widens to double (0.1f becomes 0.10000000149011612), and a
            // CharSequence is stored as its toString text. Every other value, including nested
            // maps, lists, Booleans and nulls, goes through toJson again.
            if (src instanceof Map) {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) src).entrySet()) {
                    Object value = entry.getValue();
                    //整型类型
                    if (value instanceof Integer
                            || value instanceof Byte
                            || value instanceof Short) {
                        jsonObject.put((String) entry.getKey(), ((Number) value).intValue());
                    } else if (value instanceof Long) {
                        //长整型类型
                        jsonObject.put((String) entry.getKey(), ((Number) value).longValue());
                    } else if (value instanceof Float) {
                        //浮点类型
                        jsonObject.put((String) entry.getKey(), ((Float) value).doubleValue());
                    } else if (value instanceof Double) {
                        //双精度浮点
                        jsonObject.put((String) entry.getKey(), ((Double) value).doubleValue());
                    } else if (value instanceof CharSequence) {
                        jsonObject.put((String) entry.getKey(), value.toString());
                    } else {
                        jsonObject.put((String) entry.getKey(), toJson(value));
                    }
                }
                return jsonObject;
            }
            // List elements follow the same per-type rules as map values, and their order is kept.
            if (src instanceof List) {
                JSONArray jsonArray = new JSONArray();
                for (Object o : ((List<?>) src)) {
                    if (o instanceof Integer
                            || o instanceof Byte
                            || o instanceof Short) {
                        jsonArray.put(((Number) o).intValue());
                    } else if (o instanceof Long) {
                        //长整型类型
                        jsonArray.put(((Number) o).longValue());
                    } else if (o instanceof Float) {
                        //浮点类型
                        jsonArray.put(((Float) o).doubleValue());
                    } else if (o instanceof Double) {
                        //双精度浮点
                        jsonArray.put(((Double) o).doubleValue());
                    } else if (o instanceof CharSequence) {
                        jsonArray.put(o.toString());
                    } else {
                        jsonArray.put(toJson(o));
                    }
                }
                return jsonArray;
            }
            // Any other object becomes a JSONObject of its fields. getDeclaredFields returns only
            // fields declared by the object's own class, so superclass fields are left out.
            Class<?> c = src.getClass();
            Field[] fields = c.getDeclaredFields();
            JSONObject instance = new JSONObject();
            try {
                for (Field field : fields) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    // setAccessible lets private fields be read.
                    field.setAccessible(true);
                    if (Objects.equals(field.getType(), int.class)) {
                        instance.put(field.getName(), field.getInt(src));
                    } else if (Objects.equals(field.getType(), long.class)) {
                        instance.put(field.getName(), field.getLong(src));
                    } else if (Objects.equals(field.getType(), short.class)) {
                        instance.put(field.getName(), field.getShort(src));
                    } else if (Objects.equals(field.getType(), byte.class)) {
                        instance.put(field.getName(), field.getByte(src));
                    } else if (Objects.equals(field.getType(), float.class)) {
                        // JSONObject has no float overload, so the float is widened to double
                        // here.
                        instance.put(field.getName(), field.getFloat(src));
                    } else if (Objects.equals(field.getType(), double.class)) {
                        instance.put(field.getName(), field.getDouble(src));
                    } else if (Objects.equals(field.getType(), boolean.class)) {
                        instance.put(field.getName(), field.getBoolean(src));
                    } else if (Objects.equals(field.getType(), String.class)) {
                        instance.put(field.getName(), field.get(src));
                    } else {
                        // Boxed and object-typed fields are handled here. Float, Double and
                        // BigDecimal are stored as double, Long and BigInteger as long, and any
                        // other Number as int.
                        Object obj = field.get(src);
                        if (obj instanceof Number) {
                            if (obj instanceof Float) {
                                instance.put(field.getName(), ((Float) obj).doubleValue());
                            } else if (obj instanceof Double || obj instanceof BigDecimal) {
                                instance.put(field.getName(), ((Number) obj).doubleValue());
                            } else if (obj instanceof Long || obj instanceof BigInteger) {
                                instance.put(field.getName(), ((Number) obj).longValue());
                            }
                            else {
                                instance.put(field.getName(), ((Number) obj).intValue());
                            }
                        } else if (obj instanceof Boolean) {
                            instance.put(field.getName(), obj);
                        } else {
                            // A null field value comes back from toJson as JSONObject.NULL, so the
                            // key is written with a JSON null.
                            instance.put(field.getName(), toJson(obj));
                        }
                    }

                }
                return instance;
            } catch (JSONException e) {
                throw e;
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }
        } catch (Throwable t) {
            // sneakyThrow never returns. The throw form only lets the compiler accept that this
            // path ends.
            throw sneakyThrow(t);
        }
    }

    /**
     * JSONObject或JSONArray转对象
     *
     * @param src JSONObject或JSONArray
     * @param valueType 对象类型，支持泛行对象
     * @return 对象
     */
    public static Object fromJson(Object src, Type valueType) throws JSONException {
        try {
            // The only generic targets supported are List<T> and Map<K, V>. Any other raw type
            // raises a JSONException.
            if (valueType instanceof ParameterizedType) {
                ParameterizedType pType = (ParameterizedType) valueType;
                Type rawType = pType.getRawType();
                if (!(rawType instanceof Class)) {
                    throw new JSONException("Unsupported rawType: " + rawType);
                }
                Class<?> rawClass = (Class<?>) rawType;
                if (Objects.equals(rawClass, List.class)) {
                    if (src == null || src == JSONObject.NULL) {
                        return null;
                    }
                    // Argument 0 is the element type. Each element is converted recursively, and a
                    // JSON null element becomes null for any reference item type.
                    Type itemType = pType.getActualTypeArguments()[0];
                    if (src instanceof JSONArray) {
                        JSONArray jArray = (JSONArray) src;
                        List<Object> list = new ArrayList<>(jArray.length());
                        for (int i = 0; i < jArray.length(); i++) {
                            list.add(fromJson(jArray.opt(i), itemType));
                        }
                        return list;
                    } else {
                        throw new JSONException("Invalid array: " + src.getClass());
                    }
                } else if (Objects.equals(rawClass, Map.class)) {
                    if (src == null || src == JSONObject.NULL) {
                        return null;
                    }
                    // Only argument 1, the value type, is used, because JSON object keys are
                    // always Strings. The result is a HashMap, so key order is not kept.
                    Type valueItemType = pType.getActualTypeArguments()[1];
                    if (src instanceof JSONObject) {
                        JSONObject jObj = (JSONObject) src;
                        Map<String, Object> map = new HashMap<>();
                        for(Iterator<String> iter = jObj.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            Object val = fromJson(jObj.opt(key), valueItemType);
                            map.put(key, val);
                        }
                        return map;
                    } else {
                        throw new JSONException("Invalid object: " + src.getClass());
                    }
                } else {
                    throw new JSONException("Unsupported type: " + valueType);
                }
            } else if (valueType instanceof Class) {
                Class<?> valueClass = (Class<?>) valueType;
                // Untyped targets keep the JSON shape: {"a":[1,"x"]} becomes a HashMap whose "a"
                // entry is an ArrayList of 1 and "x". Strings, numbers and Booleans are returned
                // as they are.
                if (Objects.equals(valueClass, Object.class)) {
                    if (src != null && src != JSONObject.NULL) {
                        if (src instanceof JSONObject) {
                            return fromJson(src, new ParameterizedTypeImpl(
                                    Map.class,
                                    String.class, Object.class
                            ));
                        } else if (src instanceof JSONArray) {
                            return fromJson(src, new ParameterizedTypeImpl(List.class, Object.class));
                        }
                        return src;
                    }
                    return null;
                } else if (Objects.equals(valueClass, JSONObject.class)) {
                    if (src == null || src == JSONObject.NULL) {
                        return null;
                    }
                    if (src instanceof JSONObject) {
                        return src;
                    } else {
                        throw new JSONException("Invalid object: " + src.getClass());
                    }
                } else if (Objects.equals(valueClass, JSONArray.class)) {
                    if (src == null || src == JSONObject.NULL) {
                        return null;
                    }
                    if (src instanceof JSONArray) {
                        return src;
                    } else {
                        throw new JSONException("Invalid array: " + src.getClass());
                    }
                } else if (Objects.equals(valueClass, int.class)) {
                    if (!(src instanceof Number)) throw new JSONException("Invalid number");
                    return ((Number) src).intValue();
                } else if (Objects.equals(valueClass, long.class)) {
                    if (!(src instanceof Number)) throw new JSONException("Invalid number");
                    return ((Number) src).longValue();
                } else if (Objects.equals(valueClass, float.class)) {
                    if (!(src instanceof Number)) throw new JSONException("Invalid number");
                    return ((Number) src).floatValue();
                } else if (Objects.equals(valueClass, double.class)) {
                    if (!(src instanceof Number)) throw new JSONException("Invalid number");
                    return ((Number) src).doubleValue();
                } else if (Objects.equals(valueClass, short.class)) {
                    if (!(src instanceof Number)) throw new JSONException("Invalid number");
                    return ((Number) src).shortValue();
                } else if (Objects.equals(valueClass, boolean.class)) {
                    // A boolean target accepts only a real Boolean. The text "true" is rejected
                    // here, unlike the Boolean.class branch below.
                    if (!(src instanceof Boolean)) throw new JSONException("Invalid number");
                    return src;
                } else if (Objects.equals(valueClass, byte.class)) {
                    if (!(src instanceof Number)) throw new JSONException("Invalid number");
                    return ((Number) src).byteValue();
                } else if (Objects.equals(valueClass, Number.class)) {
                    if (!(src instanceof Number)) throw new JSONException("Invalid number");
                    return src;
                } else if (src == null || src == JSONObject.NULL) {
                    return null;
                } else if (Objects.equals(valueClass, String.class)) {
                    // Any value is accepted as a String: the number 12 gives "12", and a nested
                    // JSONObject gives its JSON text.
                    return src.toString();
                } else if (Objects.equals(valueClass, Integer.class)) {
                    // Boxed numeric targets take a Number directly or parse its text, so "42"
                    // gives 42. Text that is not a number throws NumberFormatException, which
                    // reaches the caller as it is rather than as JSONException.
                    return (src instanceof Number) ? ((Number) src).intValue() : Integer.parseInt(src.toString());
                } else if (Objects.equals(valueClass, Long.class)) {
                    return (src instanceof Number) ? ((Number) src).longValue() : Long.parseLong(src.toString());
                } else if (Objects.equals(valueClass, Float.class)) {
                    return (src instanceof Number) ? ((Number) src).floatValue() : Float.parseFloat(src.toString());
                } else if (Objects.equals(valueClass, Double.class)) {
                    return (src instanceof Number) ? ((Number) src).doubleValue() : Double.parseDouble(src.toString());
                } else if (Objects.equals(valueClass, Short.class)) {
                    return (src instanceof Number) ? ((Number) src).shortValue() : Short.parseShort(src.toString());
                } else if (Objects.equals(valueClass, Boolean.class)) {
                    // Boolean.parseBoolean gives true only for "true", ignoring case. Any other
                    // text, such as "yes" or "1", gives false.
                    return (src instanceof Boolean) ? src : Boolean.parseBoolean(src.toString());
                } else if (Objects.equals(valueClass, Byte.class)) {
                    return (src instanceof Number) ? ((Number) src).byteValue() : Byte.parseByte(src.toString());
                } else {
                    // Every other class is built from a JSONObject only. Arrays and scalars are
                    // refused.
                    if (!(src instanceof JSONObject)) {
                        throw new JSONException("Invalid object: " + src.getClass());
                    }
                    try {
                        JSONObject srcJsonObj = (JSONObject) src;
                        // Class.newInstance needs an accessible no-argument constructor. If
                        // construction fails, the error reaches the caller as a JSONException.
                        Object instance = valueClass.newInstance();
                        Field[] fields = valueClass.getDeclaredFields();
                        for(Field field : fields) {
                            int modifiers = field.getModifiers();
                            // Static and final fields are skipped, so constants and final fields
                            // keep the values their class gives them.
                            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                                continue;
                            }
                            field.setAccessible(true);
                            Type fType = field.getGenericType();
                            // A missing key makes opt return null. For a primitive field this
                            // throws "Invalid number". A reference field is set to null, which
                            // overwrites any default set by the constructor.
                            Object obj = fromJson(srcJsonObj.opt(field.getName()), fType);
                            // The casts unbox the wrapper returned by the matching primitive
                            // branch above. For example, a long field receives a Long built from
                            // the JSON Number.
                            if (Objects.equals(fType, int.class)) {
                                field.setInt(instance, (int) obj);
                            } else if (Objects.equals(fType, long.class)) {
                                field.setLong(instance, (long) obj);
                            } else if (Objects.equals(fType, float.class)) {
                                field.setFloat(instance, (float) obj);
                            } else if (Objects.equals(fType, double.class)) {
                                field.setDouble(instance, (double) obj);
                            } else if (Objects.equals(fType, short.class)) {
                                field.setShort(instance, (short) obj);
                            } else if (Objects.equals(fType, boolean.class)) {
                                field.setBoolean(instance, (boolean) obj);
                            } else if (Objects.equals(fType, byte.class)) {
                                field.setByte(instance, (byte) obj);
                            } else {
                                field.set(instance, obj);
                            }
                        }
                        return instance;
                    } catch (JSONException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new JSONException(e.getMessage());
                    }
                }
            } else {
                throw new JSONException("Unsupported type: " + valueType);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * JSON 字符串转对象
     *
     * @see #fromJson(Object, Type)
     *
     * @param json JSON 字符串
     * @param valueType 目标类型
     * @return 目标对象
     * @throws JSONException JSON 解析错误
     */
    public static Object fromJson(String json, Type valueType) throws JSONException {
        // JSONTokener.nextValue parses only the first JSON value, and the text after it is not
        // read. For example, "[1,2]" with new ParameterizedTypeImpl(List.class, Integer.class)
        // yields a List holding 1 and 2.
        return fromJson(new JSONTokener(json).nextValue(), valueType);
    }

    // 重新抛出受检异常而无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged even
        // when it is a checked exception.
        throw (T) thrown;
    }
}
