/*
 * Exercises the settings screen under Robolectric: each test starts MainActivity through the base
 * class, taps its settings icon and builds SettingActivity from the recorded intent, then works
 * its views and checks what pause leaves in the ReservMon preferences. Picker tests lay out files
 * on the emulated external storage and drive the file chooser by row text; others cover the PIN
 * gate, the rate dialog's thresholds and which other-apps links the package manager can resolve.
 */
package com.evdevo.unicalmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class SettingsTest extends AppTestBase
{
	/**
	 * Reads the preferences file the assertions expect SettingActivity to have written when
	 * paused.
	 */
	static SharedPreferences saved()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("ReservMon", Context.MODE_PRIVATE);
	}

	static ActivityController<SettingActivity> openSettings(MainActivity main)
	{
		// Robolectric only records the started intent, so the activity is built from it; setup()
		// runs create, start and resume.
		main.ivSettings.performClick();
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** Taps the chooser's row that shows the text given. */
	static void choose(Dialog chooser, String rowText)
	{
		// Rows match by equals on the adapter item, so the text must be exact, folders with a
		// trailing slash; the click passes no row view, and a missing row fails the test.
		ListView list = find(chooser.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getCount(); i++)
		{
			if (list.getItemAtPosition(i).equals(rowText))
			{
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("No row " + rowText);
	}

	@Test
	public void settingsAreShownAndSavedOnLeaving()
	{
		prefs().putString("SettingsRoomName", "Board room").putString("SettingsLocationFilter", "Room 1").putString("SettingsCalID", "2").commit();
		ActivityController<SettingActivity> controller = openSettings(start());
		SettingActivity settings = controller.get();
		assertEquals("Board room", settings.etRoomName.getText().toString());
		assertEquals("Room 1", settings.etLocationFilter.getText().toString());
		// tvSzoveg shows each calendar as id and name on its own line; only the end is checked, so
		// any text ahead of the list may change.
		String calendars = ((TextView) settings.findViewById(R.id.tvSzoveg)).getText().toString();
		assertTrue(calendars, calendars.endsWith("1 Personal\n2 Meeting rooms\n"));

		settings.etRoomName.setText("Blue room");
		settings.etCalendarID.setText("1");
		settings.llRandom.performClick();
		settings.spinLeftTitles.setSelection(2);
		settings.spinAnimMode.setSelection(0);
		// Settings are written on pause, so the preferences are read only after this.
		controller.pause();

		assertEquals("Blue room", saved().getString("SettingsRoomName", ""));
		assertEquals("1", saved().getString("SettingsCalID", ""));
		assertTrue(saved().getBoolean("SettingsRandom", false));
		assertEquals(2, saved().getInt("SettingLeftTitleId", -1));
		assertEquals(0, saved().getInt("SettingAnimId", -1));
		// The running-time bar was never moved, yet pause still stores 30 for it.
		assertEquals(30, saved().getInt("SettingsSlideRunningTime", -1));
		settings.ivBack.performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void emptyRoomNameIsSavedAsTheDefaultName()
	{
		ActivityController<SettingActivity> controller = openSettings(start());

		controller.get().etRoomName.setText("");
		controller.pause();

		// An emptied room name is not stored as empty; pause writes the app's default name string
		// instead.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.szRoomName), saved().getString("SettingsRoomName", ""));
	}

	@Test
	public void checkboxRowsToggleAndSeekBarsShowTheirSteps()
	{
		MainActivity.APP_PRO_VERSION = true;
		SettingActivity settings = openSettings(start()).get();

		// The show box starts checked, so the first tap unchecks it and the second restores it.
		settings.llShow.performClick();
		assertFalse(settings.cbShow.isChecked());
		settings.llShow.performClick();
		assertTrue(settings.cbShow.isChecked());
		settings.seekBarRunningTime.setProgress(37);
		settings.seekBarShowOntime.setProgress(42);
		settings.seekBarShowStart.setProgress(0);
		// Labels are not the raw progress: 37 shows 40, 42 shows 45 (both multiples of five above
		// the value) and 0 on the start bar shows 1.
		assertEquals("40", settings.tvSlideRunningTime.getText().toString());
		assertEquals("45", settings.tvSlideShowOnTime.getText().toString());
		assertEquals("1", settings.tvSlideShowStart.getText().toString());
	}

	@Test
	public void pinHidesTheSettingsUntilItIsTyped()
	{
		// Any stored PIN gates the screen: only the PIN row is visible until it is typed.
		prefs().putString("SettingsKioskPinID", "1234").commit();
		SettingActivity settings = openSettings(start()).get();
		assertEquals(View.VISIBLE, settings.llPinlayout.getVisibility());
		assertEquals(View.GONE, settings.llTeljes.getVisibility());

		// Same digits reordered: no match and still hidden; the check runs on each text change,
		// with no button pressed.
		settings.etPIN.setText("1243");
		assertEquals(View.GONE, settings.llTeljes.getVisibility());

		settings.etPIN.setText("1234");
		assertEquals(View.VISIBLE, settings.llTeljes.getVisibility());
		assertEquals(View.GONE, settings.llPinlayout.getVisibility());
		assertEquals(settings.getString(R.string.szPINCorrect), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chosenBackgroundFileIsStoredAndShownAndTheDeleteIconClearsIt() throws Exception
	{
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		download.mkdirs();
		File picture = new File(download, "room.png");
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		new File(download, "notes.txt").createNewFile();
		MainActivity main = start();
		ActivityController<SettingActivity> controller = openSettings(main);
		SettingActivity settings = controller.get();

		settings.etBgSource.performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		// The chooser must list Download for choose to find room.png; with the parent row that
		// makes two, so notes.txt has to be left out.
		assertEquals(2, find(chooser.getWindow().getDecorView(), ListView.class).getCount());
		choose(chooser, "room.png");

		assertEquals(picture.getAbsolutePath(), settings.etBgSource.getText().toString());
		controller.pause();
		assertEquals(picture.getAbsolutePath(), saved().getString("SettingsBGFile", ""));
		// Called directly so MainActivity rereads the saved path and takes a background decoded
		// from the file, not the colors4k resource.
		main.onResume();
		assertTrue(main.llMainActivity.getBackground() instanceof BitmapDrawable);
		assertNotEquals(R.drawable.colors4k, shadowOf(main.llMainActivity.getBackground()).getCreatedFromResId());

		settings.ivDelBG.performClick();
		assertEquals("", settings.etBgSource.getText().toString());
		// The delete icon clears the static path at once, without waiting for pause.
		assertEquals("", MainActivity.SettingsBGFile);
	}

	@Test
	public void chosenSlideFolderIsStoredAndTheDeleteIconClearsIt()
	{
		File slides = new File(Environment.getExternalStorageDirectory(), "Slides");
		slides.mkdirs();
		ActivityController<SettingActivity> controller = openSettings(start());
		SettingActivity settings = controller.get();

		settings.etImagesSource.performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		// Tapping the folder row enters it; the chooser's only Button then picks the folder now
		// shown.
		choose(chooser, "Slides/");
		find(chooser.getWindow().getDecorView(), Button.class).performClick();

		assertEquals(slides.getAbsolutePath(), settings.etImagesSource.getText().toString());
		controller.pause();
		assertEquals(slides.getAbsolutePath(), saved().getString("SettingsDemoImagesFolder", ""));
		settings.ivDelSource.performClick();
		assertEquals("", settings.etImagesSource.getText().toString());
	}

	@Test
	public void rateDialogShowsAfterThreeDaysAndThreeLaunches()
	{
		SharedPreferences rate = RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
		start();
		start();
		// With a fresh install date, three launches do not bring the dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Backdated four days (4 × 86,400,000 = 345,600,000 ms), so the day count is 4 when the
		// fourth start checks it.
		rate.edit().putLong("install_date", System.currentTimeMillis() - 4 * 86400000L).commit();
		start();

		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void otherAppsOpenTheStoreOrTheWebOrToast()
	{
		// With activity checking on, starting an intent nothing resolves throws, which the app
		// turns into the er024 toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainActivity main = start();
		SettingActivity settings = openSettings(main).get();

		settings.llApp1.performClick();
		assertEquals(settings.getString(R.string.er024), ShadowToast.getTextOfLatestToast());

		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evdevo.roulette2"));
		shadowOf(settings.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		settings.llApp2.performClick();
		assertEquals(web.getData(), shadowOf(settings).getNextStartedActivity().getData());

		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evdevo"));
		shadowOf(settings.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
		settings.llApp5.performClick();
		assertEquals(market.getData(), shadowOf(settings).getNextStartedActivity().getData());
	}
}
