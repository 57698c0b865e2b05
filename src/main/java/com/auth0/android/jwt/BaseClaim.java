/*
 * Provides a Claim whose every conversion reports absence. The scalar getters and asObject return
 * null, while asArray and asList return empty containers, so callers can iterate without null
 * checks. Because the class is not final, a subclass can override only the conversions it supports
 * and inherit these defaults for the rest.
 */
package com.auth0.android.jwt;

import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class BaseClaim implements Claim {

    @Nullable
    @Override
    public Boolean asBoolean() {
        return null;
    }

    @Nullable
    @Override
    public Integer asInt() {
        return null;
    }

    @Nullable
    @Override
    public Long asLong() {
        return null;
    }

    @Nullable
    @Override
    public Double asDouble() {
        return null;
    }

    @Nullable
    @Override
    public String asString() {
        return null;
    }

    @Nullable
    @Override
    public Date asDate() {
        return null;
    }

    /**
     * Array.newInstance builds a zero-length array of the requested component type, so
     * String.class yields a String[0], not an Object[0], which is why the unchecked cast holds.
     */
    @Override
    public <T> T[] asArray(Class<T> tClazz) throws DecodeException {
        //noinspection unchecked
        return (T[]) Array.newInstance(tClazz, 0);
    }

    @Override
    public <T> List<T> asList(Class<T> tClazz) throws DecodeException {
        return Collections.emptyList();
    }

    @Nullable
    @Override
    public <T> T asObject(Class<T> tClazz) throws DecodeException {
        return null;
    }

}
