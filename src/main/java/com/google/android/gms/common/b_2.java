/*
 * Checked exception carrying one int, set by the constructor and read through the public final
 * field a; no message or cause is passed to Exception.
 */
package com.google.android.gms.common;

public final class b_2 extends Exception {
    public final int a;

    public b_2(int i) {
        this.a = i;
    }
}
