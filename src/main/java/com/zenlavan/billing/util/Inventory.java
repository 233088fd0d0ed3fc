package com.zenlavan.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases owned (paid and not yet consumed), by SKU.
 */
public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<>();

	/** Null when the SKU is not owned. */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
