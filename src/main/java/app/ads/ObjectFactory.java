/*
 * create builds a new Cell.CellListener from a target object and a callback name. instance is a
 * shared static ObjectFactory.
 */
package app.ads;

public final class ObjectFactory {
    protected static ObjectFactory instance = new ObjectFactory();

    public static Cell.CellListener create(Object target, String callback) {
        return new Cell.CellListener(target, callback);
    }
}
