/*
 * Finds a field, or a method by name and argument count, by walking from the target's runtime
 * class up through its superclasses, and makes it accessible. get, set and call wrap every
 * reflection failure in an IllegalStateException, so callers need no checked exception handling.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches members that a library keeps to itself (leanback's fragment and layout state, ExoPlayer's
 * surface callback), by name on the target's class or its superclasses.
 */
public final class LibraryMembers {
    private LibraryMembers() {
    }

    public static Object get(Object target, String name) {
        try {
            Field field = find(target.getClass(), name, null, 0);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            Field field = find(target.getClass(), name, null, 0);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Overloads are told apart only by their number of parameters: the first declared method with
     * this name and count is invoked, whatever its parameter types.
     */
    public static Object call(Object target, String name, Object... args) {
        try {
            Method method = find(target.getClass(), null, name, args.length);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The field, or the method of that name with argCount parameters, declared on type or above. */
    private static <T extends AccessibleObject> T find(Class<?> type, String field, String method, int argCount)
            throws NoSuchFieldException, NoSuchMethodException {
        // The search stops at the first class that declares the member, so a subclass member hides
        // a superclass member with the same name.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            // When a field name is given, methods are never searched; an absent field moves the
            // loop to the superclass.
            if (field != null) {
                try {
                    Field found = c.getDeclaredField(field);
                    found.setAccessible(true);
                    return (T) found;
                } catch (NoSuchFieldException e) {
                    continue;
                }
            }
            for (Method found : c.getDeclaredMethods()) {
                if (found.getName().equals(method) && found.getParameterCount() == argCount) {
                    found.setAccessible(true);
                    return (T) found;
                }
            }
        }
        // The loop has run past Object, so nothing matched; the exception type follows the kind of
        // member asked for.
        if (field != null) {
            throw new NoSuchFieldException(field);
        }
        throw new NoSuchMethodException(method);
    }
}
