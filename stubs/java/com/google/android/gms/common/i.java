// Stand-in for the Play Services class (com.google.android.gms.common.i, not served): a certificate
// entry of the byte tables in src/main/java/com/google/android/gms/common; its bytes come from b().
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

abstract class i {
    /** The string's characters as bytes, one byte each. */
    static byte[] a(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    protected abstract byte[] b();
}
