/*
 * An fj subclass that passes its constructor bytes to fj and whose b() calls i.a on every
 * invocation.
 */
package com.google.android.gms.common;

final class ew extends fj {
    ew(byte[] staticKey) {
        super(staticKey);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
