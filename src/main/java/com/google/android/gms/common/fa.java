/*
 * Holds a static array of two i entries, an fb and an fc, built once at class initialization.
 */
package com.google.android.gms.common;

final class fa {
    static final i[] a = new i[]{
        new fb(i.a("")),
        new fc(i.a("")),
    };
}
