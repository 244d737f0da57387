/*
 * Holds a static array of two i entries, an ev and an ew, built once at class initialization.
 */
package com.google.android.gms.common;

final class eu_2 {
    static final i[] a = new i[]{
        new ev(i.a("")),
        new ew(i.a("")),
    };
}
