// Stand-in for the Play Services class (com.google.android.gms.common.bl, not served): one certificate entry.
package com.google.android.gms.common;

final class bl extends fj {
    bl(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
