/*
 * Holds one static two-element array, built once at class initialization, containing an at and an
 * au_2, each constructed from the result of i.a.
 */
package com.google.android.gms.common;

final class as {
	static final i[] a = { new at(i.a("")),
			new au_2(i.a("")) };
}
