/*
 * Holds one static object whose monitor serializes every block that synchronizes on it.
 */
package jp.co.telrotia.android.app.dskvzr;

/**
 * synchronizedで排他制御をするための共有ロック。
 */
class LockHolder {
    static final Object lock = new Object();
}
