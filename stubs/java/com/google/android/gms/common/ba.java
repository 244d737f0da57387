// Stand-in for the Play Services class (com.google.android.gms.common.ba, not served): one certificate entry.
package com.google.android.gms.common;

final class ba extends fj {
    ba(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
