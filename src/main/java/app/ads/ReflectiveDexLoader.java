package app.ads;

/**
 * Looks up the app's image helpers (package {@code o}) by class name.
 */
public final class ReflectiveDexLoader {
    private ReflectiveDexLoader() {
    }

    public static Class<?> loadClass(String name) throws ClassNotFoundException {
        // true initializes the class on load, running its static initializers.
        return Class.forName(name, true, ReflectiveDexLoader.class.getClassLoader());
    }
}
