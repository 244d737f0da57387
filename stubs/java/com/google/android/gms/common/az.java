// Stand-in for the Play Services class (com.google.android.gms.common.az, not served): one certificate entry.
package com.google.android.gms.common;

final class az extends fj {
    az(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
