// Stand-in for the Play Services class (com.google.android.gms.common.bc, not served): one certificate entry.
package com.google.android.gms.common;

final class bc extends fj {
    bc(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
