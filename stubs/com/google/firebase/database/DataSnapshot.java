// Stand-in for Firebase Realtime Database's DataSnapshot: the JSON value found at a path, mapped
// onto a class through its public one-argument setters (key "x" -> setX).
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * getValue narrows numbers to the asked type, builds beans from JSON objects through public
 * one-argument setters and passes through any value already of the asked type.
 */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    /** The value at this path converted to the class, or null when there is no value. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) box(valueType).cast(convert(value, valueType));
    }

    /** Walks the path through objects (by key) and arrays (by index); null when it leads nowhere. */
    static Object valueAt(Object root, List<String> path) {
        Object node = root;
        for (String key : path) {
            if (node instanceof JSONObject) {
                node = ((JSONObject) node).opt(key);
            } else if (node instanceof JSONArray) {
                try {
                    node = ((JSONArray) node).opt(Integer.parseInt(key));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return node == JSONObject.NULL ? null : node;
    }

    private static Object convert(Object json, Class<?> type) {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        Class<?> boxed = box(type);
        if (boxed == Object.class || boxed.isInstance(json) && !(json instanceof Number)) {
            // A request for Object returns the org.json JSONObject or JSONArray itself, where
            // Firebase returns a Map or List.
            return json;
        }
        if (json instanceof Number) {
            Number n = (Number) json;
            // Out-of-range numbers wrap silently here, where Firebase throws a DatabaseException
            // for an int outside the 32-bit range.
            if (boxed == Integer.class) return n.intValue();
            if (boxed == Long.class) return n.longValue();
            if (boxed == Double.class) return n.doubleValue();
            if (boxed == Float.class) return n.floatValue();
            if (boxed == Short.class) return n.shortValue();
            if (boxed == Byte.class) return n.byteValue();
            if (boxed == Number.class) return n;
        }
        if (json instanceof JSONObject && !boxed.isPrimitive() && boxed.getName().indexOf("java.") != 0) {
            return toBean((JSONObject) json, boxed);
        }
        throw new IllegalArgumentException("Failed to convert value of type "
                + json.getClass().getName() + " to " + type.getName());
    }

    private static Object toBean(JSONObject json, Class<?> type) {
        Object bean;
        try {
            bean = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(
                    "Class " + type.getName() + " needs a public no-argument constructor", e);
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Method setter = setterFor(type, key);
            if (setter == null) {
                continue; // no such property: ignored
            }
            Class<?> paramType = setter.getParameterTypes()[0];
            Object raw = json.opt(key);
            if ((raw == null || raw == JSONObject.NULL) && paramType.isPrimitive()) {
                continue;
            }
            try {
                setter.invoke(bean, convert(raw, paramType));
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            } catch (InvocationTargetException e) {
                throw new IllegalArgumentException(e.getCause());
            }
        }
        return bean;
    }

    private static Method setterFor(Class<?> type, String key) {
        if (key.isEmpty()) {
            return null;
        }
        String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1) {
                return m;
            }
        }
        return null;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == boolean.class) return Boolean.class;
        if (type == char.class) return Character.class;
        return type;
    }
}
