// Stand-in for the Play Services class (com.google.android.gms.common.bs, not served): one certificate entry.
package com.google.android.gms.common;

final class bs extends fj {
    bs(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
