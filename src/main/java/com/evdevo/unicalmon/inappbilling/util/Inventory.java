/*
 * Holds the owned purchases in a map keyed by SKU, filled by IabHelper.queryInventory; a duplicate
 * SKU replaces the earlier entry.
 */
package com.evdevo.unicalmon.inappbilling.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The items that the store reports as owned, by SKU.
 */
public class Inventory
{
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku)
	{
		return mPurchaseMap.containsKey(sku);
	}

	void addPurchase(Purchase p)
	{
		mPurchaseMap.put(p.getSku(), p);
	}
}
