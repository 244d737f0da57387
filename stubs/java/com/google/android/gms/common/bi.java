// Stand-in for the Play Services class (com.google.android.gms.common.bi, not served): one certificate entry.
package com.google.android.gms.common;

final class bi extends fj {
    bi(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
