/*
 * Holds one shared object that package code can synchronize on.
 */
package app.ads;

final class SyncLock {
    
    /* package */ static final Object LOCK = new Object();

}
