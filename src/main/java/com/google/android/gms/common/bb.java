/*
 * Holds one static two-element array, built at class initialization, containing a bc and a bd,
 * each constructed from the result of i.a.
 */
package com.google.android.gms.common;

final class bb {
	static final i[] a = { new bc(i.a("")),
			new bd(i.a("")) };
}
