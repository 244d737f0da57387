// Stand-in for the Play Services class (com.google.android.gms.common.fj, not served): the base of the
// certificate entries; two entries are equal when their bytes are.
package com.google.android.gms.common;

import java.util.Arrays;

abstract class fj extends i {
    private final int hash;

    fj(byte[] bs) {
        this.hash = Arrays.hashCode(bs);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof i && Arrays.equals(b(), ((i) o).b());
    }
}
