/*
 * Holds one static two-element array, built at class initialization, containing an az and a ba,
 * each constructed from the result of i.a.
 */
package com.google.android.gms.common;

final class ay {
	static final i[] a = { new az(i.a("")),
			new ba(i.a("")) };
}
