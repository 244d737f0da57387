// Stand-in for the Play Services class (com.google.android.gms.common.bf, not served): one certificate entry.
package com.google.android.gms.common;

final class bf extends fj {
    bf(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
