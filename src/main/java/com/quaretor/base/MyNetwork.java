/*
 * Empty class with a no-argument constructor and no state.
 */
package com.quaretor.base;

public class MyNetwork {

	public MyNetwork() {

	}

}
