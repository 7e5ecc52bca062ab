/*
 * Reflection helpers. findMethod looks up a method by name and exact parameter types on a class
 * and then its superclasses. CellListener gathers a target, a method name, parameter types and
 * arguments, and its invoke resolves the method through findMethod and runs it.
 */
package app.ads;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class Cell {
    public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Class<?> c = cls;
        // getDeclaredMethod sees private and protected methods but only on one class, so the loop
        // climbs the superclasses; a null cls skips the loop and throws at once.
        while (c != null) {
            try {
                return c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchMethodException();
    }

    public static boolean classExists(String fullyQualifiedClassName) {
        try {
            // Class.forName also initializes the class when it is found.
            Class.forName(fullyQualifiedClassName);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    public static final class CellListener {
        private final Object target;
        private final String methodName;
        public Class<?> targetClass;
        public List<Class<?>> paramTypes;
        public List<Object> args;
        public boolean isStatic;
        private boolean accessible;

        public CellListener(Object target, String methodName) {
            this.target = target;
            this.methodName = methodName;
            this.paramTypes = new ArrayList<Class<?>>();
            this.args = new ArrayList<Object>();
            if (target != null) {
                // With a null target, targetClass stays null, so invoke throws
                // NoSuchMethodException unless the caller sets targetClass for a static call.
                this.targetClass = target.getClass();
            }
        }

        public final Object invoke() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // paramTypes and args must line up in the same order.
            Class<?>[] currentParamTypes = new Class[this.paramTypes.size()];
            currentParamTypes = this.paramTypes.toArray(currentParamTypes);
            final Method m = Cell.findMethod(this.targetClass, this.methodName, currentParamTypes);

            if (this.accessible) {
                m.setAccessible(true);
            }

            Object[] currentArgs = this.args.toArray();
            if (this.isStatic) {
                return m.invoke(null, currentArgs);
            }
            return m.invoke(this.target, currentArgs);
        }
    }
}
