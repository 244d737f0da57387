/*
 * Builds, once at class initialization, a shared two-element array holding a bl and a bm, each
 * constructed from i.a's bytes.
 */
package com.google.android.gms.common;

final class bk {
    static final i[] a;

    static {
        a = new i[] { new bl(i.a("")), new bm(i.a("")) };
    }
}
