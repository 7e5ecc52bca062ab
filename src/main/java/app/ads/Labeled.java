/*
 * Declares a single method returning a label string for whatever implements it.
 */
package app.ads;

abstract interface Labeled
{
  public abstract String getLabel();
}
