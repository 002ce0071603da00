/*
 * Talks to the store's billing service through its AIDL stub. startSetup binds the service and
 * marks setup done only when in-app items are supported; after that, queryInventory or its
 * threaded form reads the owned SKUs into an Inventory, and launchPurchaseFlow starts the buy
 * screen. State is shared across calls: mService and mSetupDone, plus the pending mRequestCode and
 * mPurchaseListener, which handleActivityResult uses up once. Calls must come after setup:
 * queryInventory throws IllegalStateException before it, while launchPurchaseFlow reports an error
 * to its listener instead. dispose unbinds the service and clears all of this state.
 */
package com.evdevo.unicalmon.inappbilling.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing through the Play Store's billing service (API version 3, in-app items): binds the
 * service, reads the owned items and runs the purchase flow.
 */
public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * The application context, so the binding is not tied to the activity that created the helper.
	 */
	Context mContext;
	boolean mDebugLog = false;
	String mDebugTag = "IabHelper";
	/**
	 * True only after the service answered isBillingSupported with 0; it gates the query and
	 * purchase calls, and dispose resets it.
	 */
	boolean mSetupDone = false;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Together with mPurchaseListener, this marks the pending purchase: handleActivityResult acts
	 * only on this request code and only while a listener is set.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * The public key would check the store's signature on purchase data; nothing here is signed,
	 * so only the store's own answers count.
	 */
	public IabHelper(Context ctx, String base64PublicKey)
	{
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable, String tag)
	{
		mDebugLog = enable;
		mDebugTag = tag;
	}

	void logDebug(String msg)
	{
		if (mDebugLog) Log.d(mDebugTag, msg);
	}

	/**
	 * Binds the billing service; the listener gets success only when the service is there and
	 * supports in-app items.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		// The connection callbacks arrive later on the main thread, so a successful setup is
		// reported from here rather than from startSetup.
		mServiceConn = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				mService = IInAppBillingService.Stub.asInterface(service);
				// Starts as unavailable, so a null stub reports 3 instead of success.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try
				{
					// Asks about API version 3 and in-app items for this package; any nonzero
					// answer leaves setup undone.
					if (mService != null) response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
				}
				catch (RemoteException e)
				{
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				// Only 0 completes setup: for example, 3 from a null stub or 6 from a
				// RemoteException leaves mSetupDone false, and the listener is told of a failure.
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				logDebug("Billing setup: " + response);
				listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing is not available."));
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The package makes the intent explicit, which bindService requires for services on
		// current Android versions.
		serviceIntent.setPackage("com.android.vending");
		// When binding fails, no connection callback will ever come, so the listener is told
		// synchronously with code 3.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE))
		{
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable."));
		}
	}

	public void dispose()
	{
		mSetupDone = false;
		mPurchaseListener = null;
		// Unbinds only when a connection was made; because mServiceConn is nulled afterwards, a
		// second dispose does nothing.
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
	}

	void checkSetupDone(String operation)
	{
		// Fails by throwing an unchecked exception rather than through a listener; the operation
		// name only labels the message.
		if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
	}

	/**
	 * The items that the store reports as owned by this package. Only owned items are read, so
	 * querySkuDetails and moreSkus add nothing.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException
	{
		checkSetupDone("queryInventory");
		Bundle ownedItems;
		try
		{
			// A null continuation token asks for the first batch of owned items.
			ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
		}
		catch (RemoteException e)
		{
			throw new IabException(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while refreshing inventory.");
		}
		// A bundle without RESPONSE_CODE reads as 0 and so counts as success.
		int response = ownedItems.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error refreshing inventory.");
		Inventory inv = new Inventory();
		// Each owned SKU becomes a Purchase in the Inventory; when the list is missing, the
		// inventory is empty rather than an error.
		ArrayList<String> skus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		if (skus != null)
		{
			for (String sku : skus) inv.addPurchase(new Purchase(sku));
		}
		return inv;
	}

	/**
	 * Reads the inventory on a worker thread and hands the result to the listener on the main
	 * thread.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final QueryInventoryFinishedListener listener)
	{
		// Setup is checked on the caller's thread, so the IllegalStateException reaches the caller
		// instead of dying on the worker.
		checkSetupDone("queryInventory");
		// The handler is bound to the main looper, so the listener runs on the UI thread and not
		// on the worker.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			public void run()
			{
				// Success is the default result; an IabException replaces it and leaves the
				// inventory null, so listeners must check the result before using the inventory.
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inv = null;
				try
				{
					inv = queryInventory(querySkuDetails, null);
				}
				catch (IabException ex)
				{
					result = ex.getResult();
				}
				final IabResult resultFinal = result;
				final Inventory invFinal = inv;
				handler.post(new Runnable()
				{
					public void run()
					{
						listener.onQueryInventoryFinished(resultFinal, invFinal);
					}
				});
			}
		}).start();
	}

	/**
	 * Asks the store for the buy screen of the SKU and starts it for a result with requestCode;
	 * handleActivityResult finishes the flow.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
	{
		// Unlike queryInventory, a missing setup is reported to the listener with code 6 instead
		// of being thrown.
		if (!mSetupDone)
		{
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Billing is not set up."), null);
			return;
		}
		try
		{
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			// A missing RESPONSE_CODE reads as 0, so only a nonzero code that is present, or a
			// missing BUY_INTENT, stops the flow here.
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null)
			{
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
				return;
			}
			// Stored before the intent starts so that handleActivityResult can match the result;
			// the catch below clears the listener again.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The three zeros are the flags mask, the flag values and the extra flags for the
			// fill-in intent.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (RemoteException | IntentSender.SendIntentException e)
		{
			// Clearing the listener makes handleActivityResult ignore any later result;
			// mRequestCode stays, but it is never matched without a listener.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to start the purchase."), null);
		}
	}

	/**
	 * Reads the buy screen's result; returns false when it belongs to no purchase flow of this
	 * helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returns false for another request code, or when no flow is pending, so the activity
		// handles the result itself.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the callback, so each flow is reported exactly once.
		mPurchaseListener = null;
		// With no data the result is an error; with data, a missing RESPONSE_CODE counts as 0.
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		// A cancelled activity forces code 1, even when the data says 0 and carries purchase data.
		if (resultCode == Activity.RESULT_CANCELED) response = BILLING_RESPONSE_RESULT_USER_CANCELED;
		if (response != BILLING_RESPONSE_RESULT_OK || purchaseData == null)
		{
			// A 0 without purchase data becomes 6, so the listener never sees success with a null
			// Purchase; for example, RESULT_OK with no INAPP_PURCHASE_DATA reports 6.
			listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_ERROR : response, "Purchase failed."), null);
			return true;
		}
		try
		{
			// Only productId is read from the JSON; malformed JSON or a missing productId throws
			// JSONException and is reported as 6.
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase successful."), new Purchase(new JSONObject(purchaseData).getString("productId")));
		}
		catch (JSONException e)
		{
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."), null);
		}
		// Returns true even after a failure, because the result belonged to this flow.
		return true;
	}
}
