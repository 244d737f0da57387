// Stand-in for the Play Services class (com.google.android.gms.common.au_2, not served): one certificate entry.
package com.google.android.gms.common;

final class au_2 extends fj {
    au_2(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
