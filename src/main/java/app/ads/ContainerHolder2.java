/*
 * Plain holder for a container configuration, a cached id and a label.
 */
package app.ads;

public final class ContainerHolder2 {
   ContainerConfig config;
   volatile String cachedId;
   String label;
}
