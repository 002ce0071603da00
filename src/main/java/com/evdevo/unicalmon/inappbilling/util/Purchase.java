/*
 * Keeps only the SKU of an owned or newly bought item.
 */
package com.evdevo.unicalmon.inappbilling.util;

/**
 * An item that the store reports as bought.
 */
public class Purchase
{
	String mSku;

	Purchase(String sku)
	{
		mSku = sku;
	}

	public String getSku()
	{
		return mSku;
	}
}
