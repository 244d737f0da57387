// Stand-in for the Play Services class (com.google.android.gms.common.at, not served): one certificate entry.
package com.google.android.gms.common;

final class at extends fj {
    at(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
