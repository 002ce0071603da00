/*
 * Runs a full-screen room-status screen that lists a calendar's events, highlights the one under
 * way and shows a free or reserved panel beside the list. onCreate loads the saved settings,
 * starts the billing check, builds the list adapter and sets up a refresh runnable. onResume posts
 * that runnable, which re-reads the calendar every minute and may open an image slide show once
 * the screen has been idle long enough. onStop removes those timers. Settings live in static
 * fields that are shared with the settings screen and saved to SharedPreferences, and ads are
 * shown only while the pro-version flag is false.
 */
package com.evdevo.unicalmon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kobakei.ratethisapp.RateThisApp;
import com.evdevo.unicalmon.inappbilling.util.IabException;
import com.evdevo.unicalmon.inappbilling.util.IabHelper;
import com.evdevo.unicalmon.inappbilling.util.IabResult;
import com.evdevo.unicalmon.inappbilling.util.Inventory;
import com.evdevo.unicalmon.inappbilling.util.Purchase;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends Activity
{
	ImageView ivBack, ivStartSlidesShow, ivSettings, ivStartAbout;
	ShimmerTextView tvRoomName, tvRoomAvailable, shimReserv, empty;
	TextClock textClock;
	LinearLayout llMainActivity;
	/**
	 * Static so that the static buy() can start the purchase flow without an instance reference.
	 */
	static Activity activity;

	/**
	 * Holds the application context, not the activity, for the static savePrefsSettings and
	 * loadNewInterstitial, so both need onCreate to have run first.
	 */
	static Context ctx;
	/**
	 * Index of the next slide to show. It is a field, so a new slide show carries on from where
	 * the last one stopped.
	 */
	int slideElemAkt = 0;
	/**
	 * Set by mGotInventoryListener and mPurchaseFinishedListener. It is read in onCreate to hide
	 * the ad bar and in showNewInterstitial to skip full-screen ads.
	 */
	static boolean APP_PRO_VERSION = false;
	static boolean TESZT_VERZIO = false;
	static final String TAG = "MainActivity";


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, so these window calls must
		// stay ahead of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mainactivity);

		// The view lookups below must happen before readPrefsSettings, because that method writes
		// to tvRoomName and llMainActivity.
		ctx = this.getApplication();
		activity = this;
		textClock = (TextClock) findViewById(R.id.textClock);
		tvRoomName = (ShimmerTextView) findViewById(R.id.tvRoomName);
		tvRoomAvailable = (ShimmerTextView) findViewById(R.id.tvRoomAvailable);
		shimReserv = (ShimmerTextView) findViewById(R.id.shimReserv);
		empty = (ShimmerTextView) findViewById(android.R.id.empty);
		ivSettings = (ImageView) findViewById(R.id.ivSettings);
		ivStartSlidesShow = (ImageView) findViewById(R.id.ivStartSlidesShow);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivStartAbout = (ImageView) findViewById(R.id.ivStartAbout);
		llMainActivity = (LinearLayout) findViewById(R.id.llMainActivity);

		//Subscription controll
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// The connection callback fills mService, and onDestroy unbinds only while mService is
		// non-null.
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

		//Check has premium version
		mHelper = new IabHelper(this, BASE64_PUBLIC_KEY);
		mHelper.enableDebugLogging(true, "TAG");
		// If setup fails, the inventory is never queried and APP_PRO_VERSION keeps its current
		// value. The mHelper check covers a callback that arrives after onDestroy has cleared the
		// static helper.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabResult result)
			{
				if (!result.isSuccess()) return;
				if (mHelper == null) return;
				mHelper.queryInventoryAsync(false, mGotInventoryListener);
			}
		});

		//Beallitas erteke a kijelzo formatumahoz
		textClock.setFormat24Hour(CalendarTools.getDatePattern());

		// Returns false when the room name has one character or fewer, or when the calendar ID is
		// empty. The settings screen then opens on top, but this screen still finishes building
		// with the values that were read.
		if (!readPrefsSettings())
		{
			String tempMessage = getString(R.string.szSettingsPrefNotFound);
			Toast msg = Toast.makeText(this, tempMessage, Toast.LENGTH_LONG);
			msg.show();
			Intent myIntent = new Intent(this, SettingActivity.class);
			startActivity(myIntent);
		}

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// getSettingsCalID returns 0 when the stored ID is not a number.
		calendarEvents = CalendarTools.readCalendar(0, 12, getSettingsCalID());

		final ListView lv = (ListView) findViewById(android.R.id.list);
		lv.setEmptyView(findViewById(android.R.id.empty));

		// The adapter keeps this first list object, and later refreshes copy new events into it.
		final calendarEventAdapter arrayAdapter = new calendarEventAdapter(this, calendarEvents);
		lv.setAdapter(arrayAdapter);

		// Vissza gomb
		ivBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showNewInterstitial();
				v.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.image_click));
				kilepes();
			}
		});

		// UNI About gomb
		ivStartAbout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showNewInterstitial();
				v.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.image_click));

				Intent myIntent = new Intent(MainActivity.this, About.class);
				MainActivity.this.startActivity(myIntent);

			}
		});
		// Uni Settings gomb
		ivSettings.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showNewInterstitial();
				v.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.image_click));

				Intent myIntent = new Intent(MainActivity.this, SettingActivity.class);
				MainActivity.this.startActivity(myIntent);

			}
		});


		// Demo kephez gomb
		ivStartSlidesShow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.image_click));
				slideShowDialog();
				startShimmer();

			}
		});


		// Thread oraujitas idozito

		handlerRefreshCalendarBG = new Handler();
		// Clearing the two flags lets the next getView pass search again for the active and
		// upcoming rows. The first run after onResume waits
		// CalendarTools.getNextEgeszPercInMillisec, and later runs wait refreshPeriodMillis (60000
		// ms). For example, onResume posts it immediately, that run schedules the next one for the
		// offset, and from then on each run reschedules itself 60 s later and may open the slide
		// show.
		runnableRefreshCalendarBG = new Runnable()
		{
			public void run()
			{
				startShimmer();
				marVanActiveElem = false;
				KovetkezoActiveElemMarMegvan = false;
				calendarEvents = CalendarTools.readCalendar(0, 12, getSettingsCalID());
				arrayAdapter.refreshCalendarEvents(calendarEvents);
				//Szinkronizalas @00 idohoz
				if (elsoHandler)
				{
					elsoHandler = false;
					handlerRefreshCalendarBG.postDelayed(this, CalendarTools.getNextEgeszPercInMillisec());
				}
				else
				{
					handlerRefreshCalendarBG.postDelayed(this, refreshPeriodMillis);
					if (isSlideShowNeeded()) slideShowDialog();

				}
			}
		};

		startShimmer();
		/**
		 * ADMOB-hoz innentol kezdodik
		 */


		layoutReklam = (LinearLayout) findViewById(R.id.layoutReklam);

		// Because this flag is static, it keeps whatever an earlier query in the same process set.
		// The inventory query started above finishes asynchronously, so its result only affects
		// later showNewInterstitial calls, not this branch.
		if (APP_PRO_VERSION)
		{
			layoutReklam.setVisibility(View.GONE);
		}
		else
		{
			layoutReklam.setVisibility(View.VISIBLE);
			adView = (AdView) findViewById(R.id.adView);
			// TESZT_VERZIO is false as declared, so both requests normally carry no test devices.
			if (TESZT_VERZIO)
			{
				adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(TEST_DEVICE_ID).build();
				adRequestFull = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(TEST_DEVICE_ID).build();
			}
			else
			{
				adRequest = new AdRequest.Builder().build();
				adRequestFull = new AdRequest.Builder().build();
			}
			adView.loadAd(adRequest);

			// Built with the application context. showNewInterstitial later replaces it after each
			// display.
			interstitial = new InterstitialAd(ctx);
			interstitial.setAdUnitId(AD_ID_INTERS);
			interstitial.loadAd(adRequestFull);
		}

		//Rate this APP

		rateApp();


	}

	/**
	 * RateThisApp.onStart records this launch before showRateDialogIfNeeded compares the counts
	 * with the configured thresholds.
	 */
	private void rateApp()
	{
		// Set your conditions
		RateThisApp.Config config = new RateThisApp.Config(3, 3);

		// Set custom configuration
		RateThisApp.init(config);
		RateThisApp.onStart(this);
		// Show a dialog if meets conditions
		RateThisApp.showRateDialogIfNeeded(this);
	}


	/**
	 * Request code 105 comes back through onActivityResult, where mHelper.handleActivityResult
	 * finishes the flow. The method needs mHelper to be set up and activity to be set.
	 */
	public static void buy()
	{
		mHelper.launchPurchaseFlow(activity, ITEM_SKU, 105, mPurchaseFinishedListener);
	}

	// Callback for when a purchase is finished
	static final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
      {

        if (result.isFailure())
        {
          return;
        }
        if (purchase.getSku().equals(ITEM_SKU))
        {
          try
          {
            Inventory inventory = mHelper.queryInventory( false, null );

            boolean free = inventory.hasPurchase(ITEM_SKU);

            if(free){
              APP_PRO_VERSION = true;
            }

          }

          catch (IabException ex)
          {
            IabResult result1 = ex.getResult();
          }
          catch(IllegalStateException e)
          {
             new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ERROR, "Helper is not setup.");
          }


        }
      }
    };

    /**
     * Shows the exit confirmation. The positive slot carries the "No" label and only re-applies
     * immersive mode. The negative slot carries "Yes", may show an interstitial, and finishes the
     * activity.
     */
    private void kilepes()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setIcon(android.R.drawable.ic_dialog_alert);
    	builder.setTitle(getString(R.string.szKilepHeader));
    	builder.setMessage(getString(R.string.szKilepMessage));
    	builder.setCancelable(true);
    	builder.setPositiveButton(getString(R.string.btNo), new DialogInterface.OnClickListener()
    	{
    		@SuppressLint("NewApi")
    		@Override
    		public void onClick(DialogInterface dialog, int which)
    		{
    			setImmersive(true);
    		}

    	});

    	builder.setNegativeButton(getString(R.string.btYes), new DialogInterface.OnClickListener()
    	{
    		@Override
    		public void onClick(DialogInterface dialog, int which)
    		{
				showNewInterstitial();
    			finish();
    		}
    	});

    	AlertDialog dialog = builder.create();
    	dialog.show();
    	setImmersive(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// The buy screen's result finishes the helper's purchase flow.
    	if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data))
    	{
    		// Results the helper does not claim go to the default handling.
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }

    /**
     * Does not call super, so Back never closes the screen directly and always goes through the
     * exit dialog.
     */
    @Override
    public void onBackPressed()
    {
		showNewInterstitial();
		kilepes();
    }

    /**
     * Teardown order is banner, billing service binding, then helper. Setting the static mHelper
     * to null makes late billing callbacks return early, because they check for null. An
     * IllegalArgumentException from dispose is swallowed, so teardown always reaches
     * super.onDestroy.
     */
    @Override
    public void onDestroy()
      {
        if (adView != null)
        {
          adView.destroy();
        }

        // mService is null before onServiceConnected has fired and after a disconnect, and only a
        // connected binding is unbound.
        if (mService != null)
        {
          unbindService(mServiceConn);
        }

        try
        {
          if (mHelper != null)
          {
            mHelper.dispose();
          }
        }
        catch (IllegalArgumentException ex )
        {

        }

        mHelper = null;

        super.onDestroy();
      }

    @Override
    public void onPause()
    {
    	if (adView != null)
    	{
    		adView.pause();
    	}
    	super.onPause();
    }

    /**
     * Re-applies the static settings, which the settings screen may have changed in the meantime.
     * A SettingLeftTitleId outside 0..2 leaves the left title unchanged. Setting elsoHandler and
     * the timestamp restarts the minute alignment and the slide-show idle countdown.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (adView != null)
          {
            adView.resume();
          }
        setImmersive(true);

    	  //Display the settings
    	  refreshMainactivityBG();
    	  tvRoomName.setText(SettingsRoomName);
		switch (SettingLeftTitleId)
		{
			case 0:
				shimReserv.setText(getString(R.string.szArrayLeftTitle_0));
				break;
			case 1:
				shimReserv.setText(getString(R.string.szArrayLeftTitle_1));
				break;
			case 2:
				shimReserv.setText(getString(R.string.szArrayLeftTitle_2));
				break;
		}
    	  tvRoomAvailable.setText(getAvailableTextByLeftTitleID());

          elsoHandler = true;
          slideDialogLastRunTimestamp = CalendarTools.getCurrentTimestamp();
          // A pause without a stop leaves the loop posted, so it is taken off before it starts again.
		  handlerRefreshCalendarBG.removeCallbacks(runnableRefreshCalendarBG);
		  handlerRefreshCalendarBG.post(runnableRefreshCalendarBG);
      }

    /**
     * Removes the refresh loop and both slide timers so they do not run while the screen is
     * hidden. Dismissing an open slide dialog fires its dismiss listener, which resets
     * SlideShowDialogOpen.
     */
    @Override
    protected void onStop()
      {
		handlerRefreshCalendarBG.removeCallbacks(runnableRefreshCalendarBG);
		try
          {
            if (handlerSlidePictureChange != null)
              {
                handlerSlidePictureChange.removeCallbacks(runnableSlidePictureChange);
              }
          }

        catch (Exception e)
          {
            Log.d(TAG, "*** LOG: handlerSlidePictureChange onStop exception " + e.getMessage());
          }

        // handlerSlideClose stays null until the first slide show has been opened.
        if (handlerSlideClose != null)
          {
            handlerSlideClose.removeCallbacks(runnableSlideClose);
          }



        // slideDialog is null until the first slide show
        if (SlideShowDialogOpen == true && slideDialog != null)
          {
            slideDialog.dismiss();
          }

        super.onStop();
      }





	/**
	 * Bool ertek visszaadasa a fuggvenynek hogy jelenleg aktiv esemeny, a vege utan meg 1 percig aktivnak szamit
	 */
	private boolean isEventActiveNow(long dtStartUnixTimel, long dtEndUnixTimel)
	{
		Long now = System.currentTimeMillis();
		Boolean ret = false;

		Boolean mostVanKezdesSzamit = dtStartUnixTimel <= now;
		Boolean MostVanBefejezesSzamitNalamennyiPercelokKeso = now <= dtEndUnixTimel + refreshPeriodMillis;
		if (mostVanKezdesSzamit && MostVanBefejezesSzamitNalamennyiPercelokKeso) ret = true;


		return ret;
	}

	/**
	 * Kell e most a slideShowt kiirni ha hosszu ideje nem volt megnem nyitva
	 */
	private boolean isSlideShowNeeded()
	{
		boolean ret = false;
		if (SettingsShow == false)
		{
			ret = false;
		}
		else
		{
			long curTimestamp = CalendarTools.getCurrentTimestamp();
			long diff = curTimestamp - slideDialogLastRunTimestamp;
			// The largest stored bound, 60 minutes, gives 3600000, which fits in an int.
			if (SettingSlideShowStart * 1000 * 60 < diff && SettingsShow && !SettingDialogOpen && !SlideShowDialogOpen)
				ret = true;
		}
		return ret;

	}

	/**
	 * A diavetites ablak
	 */
	private void slideShowDialog()
	{
		int sortMode = 1; //1 - rendezetten, 0 - veletlen sorrendben
		if (SettingsRandom) sortMode = 0;
		// Returns null for a missing folder, an empty folder or no matching files, so a non-null
		// list always holds at least one name.
		final ArrayList<String> SlideshowFileList = MainActivity.getFileNames(SettingsDemoImagesFolder, FILE_PATTERN, sortMode);
		if (SlideshowFileList == null)
		{
			Toast msg = Toast.makeText(ctx, getString(R.string.szShowSlideDirIsEmpty), Toast.LENGTH_LONG);
			msg.show();
		}
		else
		{
			final int slideElemMax = SlideshowFileList.size() - 1;
			slideDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			// A non-focusable window receives no key input, so the Back key still reaches this
			// activity and its exit dialog.
			slideDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			slideDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			slideDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
					  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
					  // hide nav bar
					  View.SYSTEM_UI_FLAG_FULLSCREEN |
					  // hide status bar
					  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


			slideDialog.setContentView(R.layout.slideshow);

			LinearLayout llTeljes = (LinearLayout) slideDialog.findViewById(R.id.llTeljes);
			iwSlidePicture = (ImageView) slideDialog.findViewById(R.id.iwSlidePicture);


			llTeljes.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SlideShowDialogOpen = false;
					try
					{
						handlerSlidePictureChange.removeCallbacks(runnableSlidePictureChange);
					}
					catch (Exception e) {}
					slideDialog.dismiss();
				}
			});

			slideDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface arg0)
				{
					// Posting runnableSlideClose on dismiss removes the picture timer however the
					// dialog was closed, by tap, timeout or onStop. Its delayed run is taken off, so
					// it cannot close a later show.
					SlideShowDialogOpen = false;
					slideDialogLastRunTimestamp = CalendarTools.getCurrentTimestamp();
					handlerSlideClose.removeCallbacks(runnableSlideClose);
					handlerSlideClose.post(runnableSlideClose);

				}

			});
			slideDialog.show();

			// Set after show(). While it is true, isSlideShowNeeded returns false.
			SlideShowDialogOpen = true;
			slideDialog.getWindow().setSoftInputMode(
					  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


			delayClose = SettingsSlideRunningTime;
			delayPicChange = SettingsSlideShowOnTime;

			delayClose = delayClose * 1000; //Millib
			delayPicChange = delayPicChange * 1000; //Millib

			// Thread keppalyt valto Timer

			handlerSlidePictureChange = new Handler();
			// Cycles through the list by index. For example, with three files slideElemMax is 2,
			// so the shown indexes run 0, 1, 2, 0. Each run reschedules itself after
			// delayPicChange.
			runnableSlidePictureChange = new Runnable()
			{
				public void run()
				{
					// the index may be left over from an earlier, larger list
					if (slideElemAkt > slideElemMax) slideElemAkt = 0;

					if (slideElemAkt < slideElemMax)
					{
						changeSlidePicture(SettingsDemoImagesFolder + "/" + SlideshowFileList.get(slideElemAkt));
						slideElemAkt++;
					}
					else
					{
						changeSlidePicture(SettingsDemoImagesFolder + "/" + SlideshowFileList.get(slideElemAkt));
						slideElemAkt = 0;
					}

					handlerSlidePictureChange.postDelayed(this, delayPicChange);

				}
			};

			handlerSlidePictureChange.post(runnableSlidePictureChange);


			handlerSlideClose = new Handler();
			// Stops the picture timer before dismissing, so no further picture change is posted
			// for a dialog that is closed.
			runnableSlideClose = new Runnable()
			{
				@Override
				public void run()
				{
					handlerSlidePictureChange.removeCallbacks(runnableSlidePictureChange);
					slideDialog.dismiss();
					SlideShowDialogOpen = false;
				}
			};
			handlerSlideClose.postDelayed(runnableSlideClose, delayClose);
		}

	}

	/**
	 * Returns bare file names, not paths, and null when the folder is missing, is not a directory,
	 * lists nothing, or has no name that matches. A null pattern accepts every name. A sort of 1
	 * sorts case-insensitively, 0 shuffles, a negative value reverses the listing order, and any
	 * other positive value keeps the listing order.
	 */
	public static ArrayList<String> getFileNames(String folder, String fileNameFilterPattern, int sort)
	{
		ArrayList<String> myData = new ArrayList<String>();
		File fileDir = new File(folder);
		if (!fileDir.exists() || !fileDir.isDirectory())
		{
			return null;
		}
		// Adom vissza a konyvtar listajat
		String[] files = fileDir.list();

		if (files == null || files.length == 0)
		{
			return null;
		}
		for (int i = 0; i < files.length; i++)
		{
			if (fileNameFilterPattern != null)
			{
				if (files[i].matches(fileNameFilterPattern)) myData.add(files[i]);
			}
			else
				myData.add(files[i]);
		}
		if (myData.size() == 0) return null;
		if (sort == 1) Collections.sort(myData, String.CASE_INSENSITIVE_ORDER);
		if (sort == 0) Collections.shuffle(myData);
		if (sort < 0) Collections.reverse(myData);

		return myData;
	}

    /**
     * Inner class, because getView writes to tvRoomAvailable and to the activity's two search
     * flags. The side panel therefore shows whatever the rows drawn last have set.
     */
    public class calendarEventAdapter extends ArrayAdapter<calendarEvent> {
        private ArrayList<calendarEvent> calendarEvents; //Lekerdezett adatok ArrayList<calendarEvent>-ban taroljuk

        public calendarEventAdapter(Context context, ArrayList<calendarEvent> calEvents) {
			//A gyermekosztalyban erre a konstruktorra szukseg van
			//A Gyermekosztaly konstruktoranak meghivja a super-t
			super(context, 0, calEvents);
			// The same list object is handed to ArrayAdapter, so changes made to it here change
			// what the adapter shows.
			calendarEvents = calEvents;
		}

		//Gyorsabb ujra torli es feltolti az arrayListet
		public void refreshCalendarEvents(ArrayList<calendarEvent> calendarEvents)
		{
			// Clearing and refilling the shared list, then calling notifyDataSetChanged, makes the
			// ListView rebind its rows.
			this.calendarEvents.clear();
			this.calendarEvents.addAll(calendarEvents);
			notifyDataSetChanged();
		}

		//Egy ListViewElem megjelenitese
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	//Adat lekerdezese
        	calendarEvent calEvent = getItem(position);

          if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sor_lista, parent, false);
          }

		View linRow = convertView;
		final TextView lvTitle = (TextView) convertView.findViewById(R.id.lvTitle);
		final TextView lvEventStar = (TextView) convertView.findViewById(R.id.lvEventStar);
		final TextView LvEventEnd = (TextView) convertView.findViewById(R.id.LvEventEnd);
		final TextView LvKotojel = (TextView) convertView.findViewById(R.id.LvKotojel);

		ImageView ivChecked = (ImageView) convertView.findViewById(R.id.ivChecked);

		lvTitle.setText(calEvent.title);
		LvKotojel.setVisibility(View.VISIBLE);
		LvEventEnd.setVisibility(View.VISIBLE);
		// A recycled row starts unmarked, and each pass over the rows, which starts at row 0,
		// looks for the active and the upcoming row anew.
		ivChecked.setVisibility(View.GONE);
		convertView.setBackgroundResource(0);
		if (position == 0)
		{
			marVanActiveElem = false;
			KovetkezoActiveElemMarMegvan = false;
		}

		// allDay is a string, and only the value "1" counts as all-day.
		if (calEvent.allDay.equals("1"))
		{
			lvEventStar.setText(getString(R.string.tvAllDayLabel));
			LvEventEnd.setText("");
			LvKotojel.setText("");
		}
		else
		{
			// Events shorter than a day show start and end times, while longer ones
			// show two long dates and hide the dash and end views.
			if (calEvent.dtEndUnixTime - calEvent.dtStartUnixTime < DateUtils.DAY_IN_MILLIS)
			{
				lvEventStar.setText(calEvent.dtStart);
				LvEventEnd.setText(calEvent.dtEnd);
			}
			else
			{

				String str = CalendarTools.getDateLongFromMillisec(calEvent.dtStartUnixTime) + " -\n" + CalendarTools.getDateLongFromMillisec(calEvent.dtEndUnixTime);
				lvEventStar.setText(str);
				LvKotojel.setVisibility(View.GONE);
				LvEventEnd.setVisibility(View.GONE);
			}
		}
		// Only the first active row of a pass is highlighted and filled into the panel. The panel
		// text lists the title, the times or dates, and the remaining minutes.
		if (marVanActiveElem == false)
		{
		if (isEventActiveNow(calEvent.dtStartUnixTime, calEvent.dtEndUnixTime))
		{
		marVanActiveElem = true;
		//active Event

		lvTitle.setText(lvTitle.getText().toString() + getString(R.string.szCurrent));
		convertView.setBackgroundResource(R.color.activerowbg);

		String vege = "";
		// A result of "-1" drops the remaining-time line from the panel text.
		if (!(CalendarTools.getTimeToCurrentEventEndTimeFromNow(calEvent.dtEndUnixTime).equals("-1")))
		{
		vege = getString(R.string.szEndWithin) + CalendarTools.getTimeToCurrentEventEndTimeFromNow(calEvent.dtEndUnixTime) + getString(R.string.szMinutes);
		}

		if (calEvent.allDay.equals("1"))
		{
		String seg = getString(R.string.tvReserved) + "<br/><i><b>" + calEvent.title + "</b><br/>" + getString(R.string.tvAllDayLabel) + "<br/>" + vege + "</i>";
		tvRoomAvailable.setText(Html.fromHtml(seg));
		}
		else
		{
		if (calEvent.dtEndUnixTime - calEvent.dtStartUnixTime < DateUtils.DAY_IN_MILLIS)
		{
		String seg = getString(R.string.tvReserved) + "<br/><i><b>" + calEvent.title + "</b><br/>" + calEvent.dtStart + " - " + calEvent.dtEnd + "<br/>" + vege + "</i>";

		tvRoomAvailable.setText(Html.fromHtml(seg));
		}
		else
		{
		String seg = getString(R.string.tvReserved) + "<br/><i><b>" + calEvent.title + "</b><br/>";
		String segTemp = CalendarTools.getDateLongFromMillisec(calEvent.dtStartUnixTime) + " -<br/> " + CalendarTools.getDateLongFromMillisec(calEvent.dtEndUnixTime) + "<br/>" + vege + "</i>";
		seg = seg + segTemp;

		tvRoomAvailable.setText(Html.fromHtml(seg));
		}
		}

		tvRoomAvailable.setBackgroundResource(R.color.red);
		}

		else
		{
		//non active Event volt
		if (CalendarTools.isFutureEvent(calEvent.dtEndUnixTime))
		{
		convertView.setBackgroundResource(0);
		}
		else
		{
		lvTitle.setText(lvTitle.getText().toString());
		ivChecked.setVisibility(View.VISIBLE);
		convertView.setBackgroundResource(R.color.inactiverowbg);
		}
		tvRoomAvailable.setBackgroundResource(R.color.green);
		String segAvailable = getAvailableTextByLeftTitleID();
		// The first row with a future start becomes the upcoming event in the panel. For example,
		// at 10:00 with rows 8–9 and 11–12, row 0 writes the plain available text and row 1
		// appends "upcoming 11–12".
		if (CalendarTools.isFutureEvent(calEvent.dtStartUnixTime))
		{
		if (KovetkezoActiveElemMarMegvan == false)
		{
		KovetkezoActiveElemMarMegvan = true;
		if (calEvent.dtEndUnixTime - calEvent.dtStartUnixTime < DateUtils.DAY_IN_MILLIS)
		{
		String seg = segAvailable + "<br/><i>" + getString(R.string.szUpcomingEvent) + "<br/><b>" + calEvent.title + "</b></i><br/>" + calEvent.dtStart + " - " + calEvent.dtEnd;
		tvRoomAvailable.setText(Html.fromHtml(seg));
		}
		else
		{
		String seg = segAvailable + "<br/><i>" + getString(R.string.szUpcomingEvent) + "</i><br/><b>" + calEvent.title + "</b><br/>";
		String segTemp = CalendarTools.getDateLongFromMillisec(calEvent.dtStartUnixTime) + " -<br/>" + CalendarTools.getDateLongFromMillisec(calEvent.dtEndUnixTime);
		seg = seg + segTemp;

		tvRoomAvailable.setText(Html.fromHtml(seg));
		}

		}
		}
		else
		{
			  if (KovetkezoActiveElemMarMegvan == false)
			  {
				  tvRoomAvailable.setText(segAvailable);
			  }
		}
		}
		}
		return linRow;

		}
	}



	/**
	 * A SettingLeftTitleId of 1 selects the "free" wording, and any other value selects the plain
	 * one.
	 */
	private String getAvailableTextByLeftTitleID()
	{
		String segAvailable;
		if (SettingLeftTitleId == 1)
		{
			segAvailable = getString(R.string.tvRoomAvailableYesFree);
		}
		else
		{
			segAvailable = getString(R.string.tvRoomAvailableYes);
		}
		return segAvailable;
	}

	/**
	 * Loads every setting from the "ReservMon" preferences. Some defaults here differ from the
	 * field initializers, for example 30 s rather than 10 s for the running time. It returns true
	 * when the room name is longer than one character and the calendar ID is not empty, so the
	 * default ID "2" passes the second check.
	 */
	private boolean readPrefsSettings()
	{
		Boolean retBool = false;
		String PREFS_NAME = "ReservMon";
		SharedPreferences reader = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SettingsRoomName = reader.getString("SettingsRoomName", getString(R.string.szRoomName));
		SettingsLocationFilter = reader.getString("SettingsLocationFilter", "");
		SettingsCalID = reader.getString("SettingsCalID", "2");
		SettingsKioskPinID = reader.getString("SettingsKioskPinID", "");
		SettingsBGFile = reader.getString("SettingsBGFile", "");
		SettingsShow = reader.getBoolean("SettingsShow", true);
		SettingsRandom = reader.getBoolean("SettingsRandom", false);
		SettingsSlideRunningTime = reader.getInt("SettingsSlideRunningTime", 30);
		SettingsSlideShowOnTime = reader.getInt("SettingsSlideShowOnTime", 10);
		SettingSlideShowStart = reader.getInt("SettingSlideShowStart", 5);
		SettingAnimId = reader.getInt("SettingAnimId", 1);
		SettingLeftTitleId = reader.getInt("SettingLeftTitleId", 1);
		SettingsDemoImagesFolder = reader.getString("SettingsDemoImagesFolder", "");

		//Display the settings
		refreshMainactivityBG();

		if (SettingsRoomName.length() > 1 && SettingsCalID.length() > 0) retBool = true;

		tvRoomName.setText(SettingsRoomName);

		return retBool;
	  }

      /**
       * Writes the same keys that readPrefsSettings reads. commit() saves synchronously. The
       * method needs ctx, which onCreate sets.
       */
      public static void savePrefsSettings()
      {
        String PREFS_NAME = "ReservMon";

        // Save user preferences. We need an Editor object to make changes
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = prefs.edit();

        prefsEditor.putString("SettingsRoomName", SettingsRoomName);
        prefsEditor.putString("SettingsLocationFilter", SettingsLocationFilter);
        prefsEditor.putString("SettingsCalID", SettingsCalID);
        prefsEditor.putString("SettingsKioskPinID", SettingsKioskPinID);
        prefsEditor.putString("SettingsBGFile", SettingsBGFile);
        prefsEditor.putString("SettingsDemoImagesFolder", SettingsDemoImagesFolder);
        prefsEditor.putBoolean("SettingsShow", SettingsShow);
        prefsEditor.putBoolean("SettingsRandom", SettingsRandom);
        prefsEditor.putInt("SettingsSlideRunningTime", SettingsSlideRunningTime);
        prefsEditor.putInt("SettingsSlideShowOnTime", SettingsSlideShowOnTime);
        prefsEditor.putInt("SettingSlideShowStart", SettingSlideShowStart);
        prefsEditor.putInt("SettingAnimId", SettingAnimId);
        prefsEditor.putInt("SettingLeftTitleId", SettingLeftTitleId);

        // Commit the edits!
        prefsEditor.commit();

      }

	/**
	 * Falls back to 0 when the stored ID cannot be parsed, for example "abc".
	 */
	private int getSettingsCalID()
	{
		int i = 0;
		try
		{
			i = Integer.parseInt(SettingsCalID);
		}
		catch (Exception e) {}
		return i;
	}

    /**
     * Uses the image file as the screen background when the file exists, and the built-in colors4k
     * drawable otherwise. An exception also falls back to colors4k.
     */
    void refreshMainactivityBG()
      {
        try
          {

            File imgFile = new File(SettingsBGFile);

            if (imgFile.exists())
              {

                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                Resources res = getResources();
                BitmapDrawable bd = new BitmapDrawable(res, bitmap);
                llMainActivity.setBackground(bd);

              }
            else
              {
                llMainActivity.setBackgroundResource(R.drawable.colors4k);
              }

          }

        catch (Exception e)
          {
            Log.d("MainActivity", "*** LOG readPrefsSettings background exception " + SettingsBGFile + " " + e.getMessage());
            llMainActivity.setBackgroundResource(R.drawable.colors4k);

          }

      }

    /**
     * Returns true only when the file exists and its drawable was set. SettingAnimId 0 plays the
     * zoom animation, 1 the fade, and any other value shows the picture without animation.
     */
    boolean changeSlidePicture(String path)
      {
        boolean ret = false;
        try
          {
            File imgFile = new File(path);

            if (imgFile.exists())
              {

                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                Resources res = getResources();
                BitmapDrawable bd = new BitmapDrawable(res, bitmap);

                //Animation

                Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                Animation animZoom = AnimationUtils.loadAnimation(this, R.anim.zoom_rotate);

                switch (SettingAnimId)
                  {

                    case 0:
                      iwSlidePicture.startAnimation(animZoom);
                      break;
                    case 1:
                      iwSlidePicture.startAnimation(animFadeIn);
                      break;
                    default:
                      break;
                  }

                iwSlidePicture.setImageDrawable(bd);
                ret = true;
              }

          }

        catch (Exception e)
          {
            Log.d("MainActivity", "*** LOG changeSlidePicture background exception path=" + path + " " + e.getMessage());
          }

        return ret;
      }

    /**
     * Runs one shimmer pass of 1700 ms with no repeats.
     */
    private void doShimmer(final ShimmerTextView v)
    {
        Shimmer shimmer = new Shimmer();

        shimmer.setDuration(1700);
        shimmer.setRepeatCount(0);

        shimmer.start(v);

    }

    /**
     * Each view gets its own random draw, so any subset of views may shimmer. tvRoomAvailable
     * passes with draws up to 69 rather than 49, so it shimmers more often than the others.
     */
    private void startShimmer()
    {
        int meddig=49;//Lehet meddit szimmertetsz  %
        if (CalendarTools.rndNumber(100)<=meddig)
        {
            doShimmer(shimReserv);
        }

        if (CalendarTools.rndNumber(100)<=meddig)
        {
            doShimmer(tvRoomName);
        };
        if (CalendarTools.rndNumber(100)<=meddig)
        {
            doShimmer(empty);
        }
        if (CalendarTools.rndNumber(100)<=69)
        {
            doShimmer(tvRoomAvailable);
        }
    }

    /**
     * Does not call the superclass method, so only the system UI flags change. true hides the
     * status and navigation bars with the sticky immersive mode. false keeps the stable
     * full-screen layout but shows the bars. Below KitKat neither branch does anything.
     */
    @SuppressLint("NewApi")
	//immersive mode
    @Override
    public void setImmersive(boolean immersive)
    {
    	if(immersive)
    	{
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    		{
    			getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    		}
    	}
    	else
    	{
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    		{
    			getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    		}
    	}
    }


    /**
       *
       * ADMOB-hoz innentol kezdodik
       *
       */

    private AdView adView;
    private static LinearLayout layoutReklam;
    private AdRequest adRequest;
    public final static String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";
    public final static String AD_ID_INTERS = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static InterstitialAd interstitial;
    private static AdRequest adRequestFull;
    /**
     * Counter of screens without a full-screen ad. It starts at 1 and is reset to 1 after each
     * display.
     */
    static int ReklamKepernyo =1;
    final static int MAXKEPERNYOREKLAMNELKUL =3;

    /**
     * Replaces the interstitial with a new one and loads it, because showNewInterstitial calls
     * this right after each display.
     */
    public static void loadNewInterstitial()
      {
        AdRequest adRequestFull;
        if (TESZT_VERZIO)
          {
            adRequestFull = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(TEST_DEVICE_ID).build();
          }
        else
          {
            adRequestFull = new AdRequest.Builder().build();
          }

        interstitial = new InterstitialAd(ctx);
        interstitial.setAdUnitId(AD_ID_INTERS);
        interstitial.loadAd(adRequestFull);

      }
    /**
     * Each call outside the pro version increments the counter, and the ad is shown once the
     * counter exceeds 3. For example, from 1 the third call brings it to 4 and shows the ad if it
     * has loaded. If it has not loaded, the counter keeps growing, so the next call with a loaded
     * ad shows it.
     */
    public static void showNewInterstitial()
    {
        if (!APP_PRO_VERSION )
        {
			
         ReklamKepernyo++;
        if (ReklamKepernyo > MAXKEPERNYOREKLAMNELKUL)
          {
            if (interstitial != null && interstitial.isLoaded())
              {
                interstitial.show();
                ReklamKepernyo = 1;
                loadNewInterstitial();
              }
          }
		}
	  }


	//Subscription controll -- begin
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	/**
	 * Static so that the static buy() and mPurchaseFinishedListener can reach it. onDestroy sets
	 * it to null.
	 */
	static IabHelper mHelper;
	IInAppBillingService mService;

	static final String ITEM_SKU = "uni_cal_mon_teljes";

	//Network subscription controll
	ServiceConnection mServiceConn = new ServiceConnection()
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
		}

	};
	//IapFinish Handle
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		// Sets APP_PRO_VERSION from whether the inventory holds the item. A failed query or a
		// cleared helper leaves the flag unchanged.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			if (mHelper == null || result.isFailure())
			{
				return;
			}
			String ITEM_SKU = "uni_cal_mon_teljes";
			if (inventory.hasPurchase(ITEM_SKU))
			{
				APP_PRO_VERSION = true;
			}
			else
			{
				APP_PRO_VERSION = false;
			}
		}
	};


	//Ide mehetnek a persistens ertekekrol
	static String FILE_PATTERN = "(?i).*\\.(jpg|png|gif|bmp|jpeg)$";
	/**
	 * True makes the next refresh run align to CalendarTools.getNextEgeszPercInMillisec instead of
	 * waiting a full period.
	 */
	static Boolean elsoHandler = true;
	static long slideDialogLastRunTimestamp;

	static Handler handlerRefreshCalendarBG;
	static Runnable runnableRefreshCalendarBG;
	/**
	 * Used both as the refresh period and as the grace period after an event's end in
	 * isEventActiveNow.
	 */
	static final int refreshPeriodMillis = 60000;

	Handler handlerSlidePictureChange, handlerSlideClose;
	Runnable runnableSlidePictureChange, runnableSlideClose;
	int delayClose, delayPicChange;
	ImageView iwSlidePicture;
	Dialog slideDialog;

	ArrayList<calendarEvent> calendarEvents = null;
	/**
	 * Reset at row 0 of each getView pass and in each refresh run, so each pass marks at most one
	 * active row and one upcoming row.
	 */
	Boolean marVanActiveElem = false;
	Boolean KovetkezoActiveElemMarMegvan = false;

	//Settings:
	static String SettingsRoomName = "";    //Terem nev
	static String SettingsLocationFilter = "";    //Helyszin szuro sztring
	static String SettingsCalID = ""; //Naptar ID
	static String SettingsKioskPinID = "";

	static String SettingsBGFile = "";  //Hatter file
	static String SettingsDemoImagesFolder = "";  //Demokephez konyvtar
	static Boolean SettingsShow = true;        //Megjelenitese be vagy ki
	static Boolean SettingsRandom = false;        //Random kijelzes
	static int SettingsSlideRunningTime = 10;        //Megjelenitesi hossz %  Slisdhow Running Time
	static int SettingsSlideShowOnTime = 5;        //Megjelenitseshossz egy kep 	Slide Show On Time

	static int SettingSlideShowStart = 1; //    Slide Show start
	static final int SettingsSlideShowOnTime_Min = 10;        //Megjelenitseshossz egy kep  %  Slide Show On Time
	static final int SettingsSlideShowOnTime_Max = 120;    //Megjelenitesi hossz %  (2percnel max tovabb nem szabad)  Slisdhow Running Time

	static final int SettingsSlideRunningTime_Min = 30;    //Megjelenitesi hossz % (30 masodperc) Slisdhow Running Time
	static final int SettingsSlideRunningTime_Max = 300;        //Megjelenitesi hossz % (5perc) Slisdhow Running Time
	static final int SettingSlideShowStart_Min = 5;        //Felerjes ora lejarta utan  % Slide Show start
	static final int SettingSlideShowStart_Max = 60;        //Felerjes ora lejarta utan  % Slide Show start


	static int SettingAnimId = 1;        //Alap animacio
	static int SettingLeftTitleId = 1;        //A Foglalt felirat elotti szoveg

	//Set/block settings dialog
	static Boolean SettingDialogOpen = false; //Block slideShow
	static Boolean SlideShowDialogOpen = false; //Block SettingDialog
}
