/*
 * Builds, once at class initialization, a shared two-element array holding a br and a bs, each
 * constructed from i.a's bytes.
 */
package com.google.android.gms.common;

final class bq {
    static final i[] a;

    static {
        a = new i[] { new br(i.a("")), new bs(i.a("")) };
    }
}
