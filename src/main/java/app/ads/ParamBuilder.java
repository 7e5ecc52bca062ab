/*
 * A ParamMap keyed by ParameterKey. put2 and with both store through the parent's with and return
 * this builder, so calls chain.
 */
package app.ads;

public final class ParamBuilder extends ParamsHolder.ParamMap<ParameterKey, Object> {

    public boolean enabled = false;

    public final <T> ParamBuilder put2(ParameterKey key, T value) {
        super.with(key, value);
        return this;
    }

    @Override
    public final ParamsHolder.ParamMap with(ParameterKey key, Object value) {
        super.with(key, value);
        return this;
    }

}
