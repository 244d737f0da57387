// Stand-in for the Play Services class (com.google.android.gms.common.fc, not served): one certificate entry.
package com.google.android.gms.common;

final class fc extends fj {
    fc(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
