/*
 * Subclass of fj that hands its constructor's byte array to the superclass and overrides b to
 * return another byte array produced by i.a.
 */
package com.google.android.gms.common;

final class ar extends fj {
	ar(byte[] bs){
		super(bs);
	}
	
	@Override
	protected byte[] b() {
		return i.a("");
	}
}
