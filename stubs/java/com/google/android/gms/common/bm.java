// Stand-in for the Play Services class (com.google.android.gms.common.bm, not served): one certificate entry.
package com.google.android.gms.common;

final class bm extends fj {
    bm(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
