// Stand-in for the Play Services class (com.google.android.gms.common.bg, not served): one certificate entry.
package com.google.android.gms.common;

final class bg extends fj {
    bg(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
