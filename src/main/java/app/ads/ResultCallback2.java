package app.ads;

/**
 * 単一パラメータの結果ハンドラ。
 *
 * @param <T> 引数型
 */
public interface ResultCallback2<T> {
    void onResult(T result);

    /**
     * Failures reach the handler as IllegalStateException only.
     */
    void onFailure(IllegalStateException e);
}
