/*
 * Holds one static two-element array, built at class initialization, containing a bf and a bg,
 * each constructed from the result of i.a.
 */
package com.google.android.gms.common;

final class be {
	static final i[] a = { new bf(i.a("")),
			new bg(i.a("")) };
}
