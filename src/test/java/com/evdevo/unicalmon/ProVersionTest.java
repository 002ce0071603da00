/*
 * Checks how purchase state reaches MainActivity.APP_PRO_VERSION and what it changes: an item
 * found owned at start, a buy from the settings screen, and the failures that keep the app light.
 * The Store subclass of the billing stub is bound for the exact billing intent; it answers every
 * support check with 0 and lists only what the test adds to owned. The last two tests check the ad
 * layout, the banners, the locked slide-show settings and the ReklamKepernyo counter, in light and
 * pro.
 */
package com.evdevo.unicalmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidBillingService;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class ProVersionTest extends AppTestBase
{
	/** A test's own store: it reports what the test puts in owned, and gives a buy screen. */
	static class Store extends IInAppBillingService.Stub
	{
		final ArrayList<String> owned = new ArrayList<String>();

		public int isBillingSupported(int apiVersion, String packageName, String type)
		{
			// 0 marks billing as supported, so IabHelper's setup succeeds.
			return 0;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
		{
			// No RESPONSE_CODE is put, and IabHelper reads the missing key as 0; the list is
			// copied, so later changes to owned don't reach a bundle already returned.
			Bundle b = new Bundle();
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
			return b;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
		{
			Bundle b = new Bundle();
			// No RESPONSE_CODE here either, so a non-null BUY_INTENT is all that
			// launchPurchaseFlow needs to start the screen.
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("buy " + sku), PendingIntent.FLAG_IMMUTABLE));
			return b;
		}
	}

	/** Starts MainActivity and lets the inventory query of its start finish. */
	static MainActivity startAndQuery() throws InterruptedException
	{
		MainActivity main = start();
		// The inventory is read on a worker thread and its result posted to the main looper, so
		// this sleeps and drains the looper up to 200 times, about two seconds, and stops once pro
		// turns on.
		for (int i = 0; i < 200 && !MainActivity.APP_PRO_VERSION; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return main;
	}

	static SettingActivity openSettings(MainActivity main)
	{
		main.ivSettings.performClick();
		// The settings activity is built from the intent that the click recorded.
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static Intent purchase(String sku)
	{
		// Result data shaped like the buy screen's: code 0 and JSON with productId, the only field
		// IabHelper reads.
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\"}");
	}

	@Test
	public void ownedItemTurnsProOnAtStart() throws Exception
	{
		Store store = new Store();
		store.owned.add("uni_cal_mon_teljes");
		bindBilling(store);

		startAndQuery();

		assertTrue(MainActivity.APP_PRO_VERSION);
	}

	@Test
	public void otherOwnedItemOrNoServiceStaysLight() throws Exception
	{
		Store store = new Store();
		store.owned.add("another_item");
		bindBilling(store);
		startAndQuery();
		assertFalse(MainActivity.APP_PRO_VERSION);

		// A null binder must also leave the app light; each light check here waits the full 200
		// rounds.
		bindBilling(null);
		startAndQuery();
		assertFalse(MainActivity.APP_PRO_VERSION);
	}

	@Test
	public void buyProWithTheUnpaidStandInEndsUnpaid() throws Exception
	{
		bindBilling(new UnpaidBillingService());
		MainActivity main = start();
		SettingActivity settings = openSettings(main);

		settings.btBuyPro.performClick();

		assertNull(shadowOf(main).getLastIntentSenderRequest());
		assertFalse(MainActivity.APP_PRO_VERSION);
	}

	@Test
	public void buyProWithoutBillingServiceEndsUnpaid() throws Exception
	{
		MainActivity main = start();

		openSettings(main).btBuyPro.performClick();

		assertNull(shadowOf(main).getLastIntentSenderRequest());
		assertFalse(MainActivity.APP_PRO_VERSION);
	}

	@Test
	public void purchaseFromTheBuyScreenTurnsProOn() throws Exception
	{
		Store store = new Store();
		bindBilling(store);
		MainActivity main = start();

		openSettings(main).btBuyPro.performClick();
		// MainActivity runs its purchase flow with request code 105.
		assertEquals(105, shadowOf(main).getLastIntentSenderRequest().requestCode);
		// Owned is filled before the result arrives; the next test shows that a successful result
		// for an item the store does not list leaves the app light.
		store.owned.add("uni_cal_mon_teljes");
		main.onActivityResult(105, Activity.RESULT_OK, purchase("uni_cal_mon_teljes"));

		assertTrue(MainActivity.APP_PRO_VERSION);
	}

	@Test
	public void cancelledOrUnownedPurchaseStaysLight() throws Exception
	{
		Store store = new Store();
		bindBilling(store);
		MainActivity main = start();

		// Starts the flow without the settings screen; handleActivityResult turns a cancelled
		// result into code 1, whatever its data says.
		MainActivity.buy();
		main.onActivityResult(105, Activity.RESULT_CANCELED, purchase("uni_cal_mon_teljes"));
		assertFalse(MainActivity.APP_PRO_VERSION);

		MainActivity.buy();
		main.onActivityResult(105, Activity.RESULT_OK, purchase("uni_cal_mon_teljes"));
		assertFalse(MainActivity.APP_PRO_VERSION);
	}

	@Test
	public void lightVersionLoadsBannersAndShowsAnInterstitialEveryThirdAction() throws Exception
	{
		MainActivity main = start();
		// Opening settings counts as one action, taking ReklamKepernyo from 1 to 2; in light, the
		// seek bar for the show start is locked.
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutReklam).getVisibility());
		assertTrue(((AdView) main.findViewById(R.id.adView)).isLoaded());
		SettingActivity settings = openSettings(main);
		assertTrue(((AdView) settings.findViewById(R.id.adView)).isLoaded());
		assertFalse(settings.seekBarShowStart.isEnabled());
		assertEquals(2, MainActivity.ReklamKepernyo);

		// The counter runs 1, 2, 3 and wraps back to 1 on the next action.
		main.ivStartAbout.performClick();
		assertEquals(3, MainActivity.ReklamKepernyo);
		main.ivStartAbout.performClick();
		assertEquals(1, MainActivity.ReklamKepernyo);
	}

	@Test
	public void proVersionHidesAdsAndUnlocksTheSlideShowSettings() throws Exception
	{
		// Set before start, so the light-only views are hidden from the first layout on.
		MainActivity.APP_PRO_VERSION = true;
		MainActivity main = start();
		assertEquals(View.GONE, main.findViewById(R.id.layoutReklam).getVisibility());

		SettingActivity settings = openSettings(main);

		assertEquals(View.GONE, ((LinearLayout) settings.findViewById(R.id.layoutReklam)).getVisibility());
		assertTrue(settings.seekBarRunningTime.isEnabled() && settings.spinAnimMode.isEnabled());
		// In pro, opening settings leaves ReklamKepernyo at 1.
		assertEquals(1, MainActivity.ReklamKepernyo);
	}
}
