package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the Play Store's billing service: billing is supported, nothing is owned and no
 * buy screen is given (response 3, billing unavailable), so the app stays unpaid.
 */
public class UnpaidBillingService extends IInAppBillingService.Stub
{
	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return 0;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		return b;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle b = new Bundle();
		// No BUY_INTENT here; the Play Store's service returns one when the item can be bought.
		b.putInt("RESPONSE_CODE", 3);
		return b;
	}
}
