/*
 * Holds one static two-element array, built at class initialization, containing a bi and a bj,
 * each constructed from the result of i.a.
 */
package com.google.android.gms.common;

final class bh {
	static final i[] a = { new bi(i.a("")),
			new bj(i.a("")) };
}
