/*
 * Holds a single int identifier constant, dataBinding.
 */
package com.valdatia;

public final class ResourceIds {
	public static final class Ids {
		public static final int dataBinding = 2131689488;
	}
}
