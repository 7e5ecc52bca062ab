/*
 * Declares an empty final public class with no members or behavior.
 */
package app.ads;

public final class ProductLinks {

}
