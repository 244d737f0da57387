/*
 * Holds one static two-element array, built at class initialization, pairing an aw and an ax, each
 * constructed from a byte array returned by i.a.
 */
package com.google.android.gms.common;

final class av {
	static final i[] a = { new aw(i.a("")),
			new ax(i.a("")) };
}
