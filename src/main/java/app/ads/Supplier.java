/*
 * A supplier of V values; type parameter K appears in no member.
 */
package app.ads;

interface Supplier<K,V> {
  V get();
}
