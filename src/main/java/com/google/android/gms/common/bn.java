/*
 * Builds, once at class initialization, a shared two-element array holding a bo and a bp, each
 * constructed from i.a's bytes.
 */
package com.google.android.gms.common;

final class bn {
    static final i[] a;

    static {
        a = new i[] { new bo(i.a("")), new bp(i.a("")) };
    }
}
