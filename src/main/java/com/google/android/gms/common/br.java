/*
 * Extends fj, handing its constructor bytes to the superclass and overriding b to return a fresh
 * i.a result.
 */
package com.google.android.gms.common;

final class br extends fj {
    br(final byte[] array) {
        super(array);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
