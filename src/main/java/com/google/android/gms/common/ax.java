/*
 * Like aw, a subclass of fj that forwards its byte array to the superclass and overrides b to
 * return the byte array from i.a.
 */
package com.google.android.gms.common;

final class ax extends fj {
	ax(byte[] bs){
		super(bs);
	}
	
	@Override
	protected byte[] b() {
		return i.a("");
	}
}
