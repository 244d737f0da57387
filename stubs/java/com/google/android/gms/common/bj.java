// Stand-in for the Play Services class (com.google.android.gms.common.bj, not served): one certificate entry.
package com.google.android.gms.common;

final class bj extends fj {
    bj(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
