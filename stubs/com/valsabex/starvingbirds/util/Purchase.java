// Stand-in for the in-app billing helper's purchase record: the bought item's SKU.
package com.valsabex.starvingbirds.util;

public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
