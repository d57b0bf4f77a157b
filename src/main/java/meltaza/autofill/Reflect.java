/*
 * Wraps a class and a target object and reaches methods and constructors through reflection,
 * opening access to non-public ones. call looks up a no-argument method by exact signature, first
 * among public methods and then among the declared methods of each superclass. If that fails, it
 * falls back to findMethod, which matches by name, arity and assignable parameter types. The
 * result is a new Reflect around the returned value, or around the original target when the method
 * is void. Reflection failures are rethrown as ReflectException.
 */
package meltaza.autofill;

import app.text.StringUtils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.joor.ReflectException;

public final class Reflect {

    /**
     * Class searched by call and findMethod; invokeMethod sets it to the runtime class of the
     * wrapped value, or Object when that value is null.
     */
    public final Class type;
    public final Object target;

    public Reflect(Class type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Public members of public classes come back untouched; any other member has its access check
     * turned off first. A null input returns null.
     */
    public static AccessibleObject makeAccessible(Executable executable) {
        if (executable == null) {
            return null;
        } else if (Modifier.isPublic(executable.getModifiers()) && Modifier.isPublic(executable.getDeclaringClass().getModifiers())) {
            return executable;
        } else {
            if (!executable.isAccessible()) {
                executable.setAccessible(true);
            }
            return executable;
        }
    }

    /**
     * A void method yields a Reflect on the call's target, so further calls go to the same object;
     * otherwise the return value is wrapped. Any failure, including an exception thrown by the
     * invoked method, becomes a ReflectException.
     */
    public static Reflect invokeMethod(Object target, Method method, Object... args) {
        try {
            makeAccessible(method);
            if (method.getReturnType() == void.class) {
                method.invoke(target, args);
                return new Reflect(target != null ? target.getClass() : Object.class, target);
            } else {
                Object result = method.invoke(target, args);
                return new Reflect(result != null ? result.getClass() : Object.class, result);
            }
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Makes the constructor accessible, creates the instance and types the wrapper by the
     * constructor's declaring class.
     */
    public static Reflect newInstance2(Constructor constructor, Object... args) {
        try {
            Class declaringClass = constructor.getDeclaringClass();
            Object instance = ((Constructor) makeAccessible(constructor)).newInstance(args);
            return new Reflect(declaringClass, instance);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    // Null arguments are typed with the marker class, which matches any parameter type.
    public static Class[] typesOf(Object... values) {

        // Example: typesOf("a", null) gives String followed by the marker class.
        Class[] types = new Class[values.length];

        for (int i = 0; i < values.length; ++i) {
            Object value = values[i];
            types[i] = value == null ? AutofillDetector.class : value.getClass();
        }

        return types;
    }

    /**
     * Boxes primitive classes, void included, so isAssignableFrom can compare a primitive
     * parameter with a boxed argument type; reference types and null pass through unchanged.
     */
    public static Class wrapPrimitive(Class type) {
        if (type == null) {
            return null;
        } else if (!type.isPrimitive()) {
            return type;
        } else if (boolean.class == type) {
            return Boolean.class;
        } else if (int.class == type) {
            return Integer.class;
        } else if (long.class == type) {
            return Long.class;
        } else if (short.class == type) {
            return Short.class;
        } else if (byte.class == type) {
            return Byte.class;
        } else if (double.class == type) {
            return Double.class;
        } else if (float.class == type) {
            return Float.class;
        } else if (char.class == type) {
            return Character.class;
        } else {
            return void.class == type ? Void.class : type;
        }
    }

    public final Reflect call(String name) {

        // The argument list is always empty, so this lookup only finds no-argument methods.
        Object[] args = new Object[0];
        Class[] types = typesOf(args);
        Method method;
        Reflect result;

        try {
            Class t_class = this.type;
            try {
                // getMethod finds public methods, inherited ones included, with exactly these
                // parameter types.
                method = t_class.getMethod(name, types);
            } catch (NoSuchMethodException t_err) {
                // Walk up the hierarchy looking for a declared (possibly non-public) method.
                while (true) {
                    try {
                        method = t_class.getDeclaredMethod(name, types);
                        break;
                    } catch (NoSuchMethodException verr) {
                        t_class = t_class.getSuperclass();
                        if (t_class == null) {
                            // Running past the top of the hierarchy hands the search over to
                            // findMethod in the outer catch.
                            throw new NoSuchMethodException();
                        }
                    }
                }
            }
            result = invokeMethod(this.target, method, args);
        } catch (NoSuchMethodException e) {
            try {
                // A miss in findMethod is wrapped here; invocation failures already arrive as
                // ReflectException.
                result = invokeMethod(this.target, this.findMethod(name, types), args);
            } catch (NoSuchMethodException notFound) {
                throw new ReflectException(notFound);
            }
        }

        return result;
    }

    /**
     * Returns the first method whose name and parameter count match and whose every parameter
     * accepts the given type after boxing, checking public methods before declared ones. A
     * marker-class entry accepts any parameter. Example: types {Integer} match a public m(int),
     * because int boxes to Integer, but types {String} do not match m(Integer).
     */
    public final Method findMethod(String name, Class[] types) throws NoSuchMethodException {
        Class owner = this.type;

        publicMethods:
        for (Method tmethod : owner.getMethods()) {
            if (tmethod.getName().equals(name)) {
                Class[] parameterTypes = tmethod.getParameterTypes();
                if (parameterTypes.length == types.length) {
                    for (int i = 0; i < types.length; i++) {
                        if (types[i] != AutofillDetector.class && !wrapPrimitive(parameterTypes[i]).isAssignableFrom(wrapPrimitive(types[i]))) {
                            continue publicMethods;
                        }
                    }
                    return tmethod;
                }
            }
        }

        // Second pass reaches non-public methods, going from the type up through each superclass.
        for (Class tclass = owner; tclass != null; tclass = tclass.getSuperclass()) {
            Method[] declaredMethods = tclass.getDeclaredMethods();

            declared:
            for (Method tmethod2 : declaredMethods) {
                if (tmethod2.getName().equals(name)) {
                    Class[] tmethods = tmethod2.getParameterTypes();
                    if (tmethods.length == types.length) {
                        for (int j = 0; j < types.length; ++j) {
                            if (types[j] != AutofillDetector.class && !wrapPrimitive(tmethods[j]).isAssignableFrom(wrapPrimitive(types[j]))) {
                                continue declared;
                            }
                        }

                        return tmethod2;
                    }
                }
            }
        }

        // The message lists the requested types, showing the marker class wherever a null argument
        // was given.
        throw new NoSuchMethodException(StringUtils.buildThree("No similar method ", name, " with params ")
                .append(Arrays.toString(types))
                .append(" could be found on type ")
                .append(owner)
                .append(".")
                .toString()
        );
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Reflect) {
            Reflect other = (Reflect) o;
            // Only the targets are compared, so wrappers with different types around equal targets
            // are equal.
            return this.target.equals(other.target);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.target.hashCode();
    }

    @Override
    public final String toString() {
        // String.valueOf turns a null target into "null".
        return String.valueOf(this.target);
    }

}
