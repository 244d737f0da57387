/*
 * Like ar, a subclass of fj that passes its byte array to the superclass and returns a byte array
 * from i.a in its b override.
 */
package com.google.android.gms.common;

final class aw extends fj {
	aw(byte[] bs){
		super(bs);
	}
	
	@Override
	protected byte[] b() {
		return i.a("");
	}
}
