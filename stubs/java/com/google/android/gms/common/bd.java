// Stand-in for the Play Services class (com.google.android.gms.common.bd, not served): one certificate entry.
package com.google.android.gms.common;

final class bd extends fj {
    bd(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
