/*
 * Reads fields and calls methods by name through reflection, on an object or, when the receiver is
 * a Class, on that class. Each helper opens access if needed and closes it again afterwards, then
 * casts the result unchecked to the caller's type. A missing member prints a stack trace and
 * yields null, while access and invocation failures are rethrown unchanged through sneakyThrow.
 */
package com.cydedor.filedrop.lite.ext;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionUtils {
    /**
     * Lookup passes the name and the classes of the arguments, so only a method declared on the
     * exact class with exactly those parameter types matches, and inherited methods are not
     * searched. Pass a Class as receiver to reach static methods.
     */
    public static final <R> R invokeWithName(Object receiver, String name, final Object... args) {
        Method method;
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(args, "args");
        Object result = null;
        // Parameter types come from each argument's runtime class, so primitive parameters never
        // match (an Integer gives Integer.class, not int), and a null argument throws
        // NullPointerException here.
        Class[] types = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }

        try {
            if (receiver instanceof Class) {
                method = ((Class) receiver).getDeclaredMethod(name, types);
            } else {
                method = receiver.getClass().getDeclaredMethod(name, types);
            }
            if (!method.isAccessible()) {
                method.setAccessible(true);
                if (args.length == 0) {
                    result = method.invoke(receiver);
                } else {
                    result = method.invoke(receiver, args);
                }
                method.setAccessible(false);
            } else {
                if (args.length == 0) {
                    result = method.invoke(receiver);
                } else {
                    result = method.invoke(receiver, args);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException | InvocationTargetException e) {
            // InvocationTargetException is rethrown as is, so callers see the wrapper and not the
            // called method's own exception.
            throw sneakyThrow(e);
        }
        // A missing method leaves this null, and the cast to R is unchecked, so a wrong R only
        // fails where the caller uses the value.
        return (R) result;
    }

    public static final <F> F fieldWithName(Object receiver, String name) {
        Field field;
        Object found = null;
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(name, "name");

        try {
            if (receiver instanceof Class) {
                field = ((Class) receiver).getDeclaredField(name);
            } else {
                field = receiver.getClass().getDeclaredField(name);
            }

            // With a Class receiver, field.get ignores the receiver for a static field, and that
            // is how static members such as Environment's are read.
            if (!field.isAccessible()) {
                field.setAccessible(true);
                found = field.get(receiver);
                field.setAccessible(false);
            } else {
                found = field.get(receiver);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }

        return (F) found;
    }

    // Rethrows a checked exception without wrapping or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
