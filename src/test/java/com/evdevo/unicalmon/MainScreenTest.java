/*
 * Drives MainActivity's main screen with events placed relative to now. It checks the room status
 * text and colour, the list's order, marks and row colours, the slide show built from a folder of
 * picture files, the exit dialog, the about screen and the shimmer. Each test seeds calendar 2 and
 * the preferences before starting the activity, because the list is built at start; later changes
 * show up only after the refresh runnable or the minute timer runs. Helpers read rows, texts and
 * the shown bitmap's file back from the view tree.
 */
package com.evdevo.unicalmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class MainScreenTest extends AppTestBase
{
	static View row(MainActivity main, int i)
	{
		// Child i of the list view, which holds only rows laid out on screen; with the landscape
		// qualifiers of the base class, every row here fits.
		return ((ListView) main.findViewById(android.R.id.list)).getChildAt(i);
	}

	static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String status(MainActivity main)
	{
		return main.tvRoomAvailable.getText().toString();
	}

	static File pictures(String... names) throws Exception
	{
		// Writes the same 4x4 PNG bytes under each name, whatever its extension, so files named
		// .jpg or .gif still decode; with no names the folder stays empty.
		File dir = Files.createTempDirectory("slides").toFile();
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		for (String name : names)
		{
			try (FileOutputStream out = new FileOutputStream(new File(dir, name)))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return dir;
	}

	static String shownPicture(ImageView iv)
	{
		// Takes the file name from the path Robolectric records when a bitmap is decoded from a
		// file; the cast fails if the view holds no BitmapDrawable.
		return new File(shadowOf(((BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromPath()).getName();
	}

	@Test
	public void mainScreenShowsRoomClockBackgroundAndFilteredEventsInStartOrder()
	{
		// The filter "room 1" must match "Room1" and "ROOM 1", but not "Room 2" or a null
		// location.
		prefs().putString("SettingsRoomName", "Board room").putString("SettingsLocationFilter", "room 1").commit();
		event("Review", "Room1", 60, 90);
		event("Stand-up", "ROOM 1", -120, -90);
		event("Elsewhere", "Room 2", -60, -30);
		event("Nowhere", null, -50, -40);
		// This event has a matching location, yet it stays out of the list because it belongs to
		// calendar 1.
		calendar.addEvent(1, "Other calendar", "Room 1", System.currentTimeMillis(), System.currentTimeMillis() + MINUTE, null, false, null);

		MainActivity main = start();

		assertEquals("Board room", main.tvRoomName.getText().toString());
		assertEquals(CalendarTools.getDatePattern(), main.textClock.getFormat24Hour().toString());
		assertEquals(R.drawable.colors4k, shadowOf(main.llMainActivity.getBackground()).getCreatedFromResId());
		ListView list = main.findViewById(android.R.id.list);
		// Two of the five events pass. Rows come in start order, so Stand-up, two hours ago, comes
		// before the event an hour ahead, even though it was added later.
		assertEquals(2, list.getCount());
		assertEquals("Stand-up", text(row(main, 0), R.id.lvTitle));
		assertEquals("Review", text(row(main, 1), R.id.lvTitle));
	}

	@Test
	public void runningEventReservesTheRoomAndTicksPastRows()
	{
		event("Stand-up", null, -120, -90);
		event("Planning", null, -30, 30);
		event("Review", null, 60, 90);

		MainActivity main = start();

		// Row 0 holds the finished event and row 1 the running one.
		View past = row(main, 0), current = row(main, 1);
		assertEquals(View.VISIBLE, past.findViewById(R.id.ivChecked).getVisibility());
		assertEquals(color(R.color.inactiverowbg), background(past));
		assertEquals("Planning" + main.getString(R.string.szCurrent), text(current, R.id.lvTitle));
		assertEquals(color(R.color.activerowbg), background(current));
		assertEquals(color(R.color.red), background(main.tvRoomAvailable));
		// The status repeats the row's start and end text; "Ends within 00:" holds because
		// Planning ends 30 minutes from now, under an hour.
		String expectedTimes = text(current, R.id.lvEventStar) + " - " + text(current, R.id.LvEventEnd);
		assertTrue(status(main), status(main).startsWith("Reserved\nPlanning\n" + expectedTimes + "\nEnds within 00:"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void runningEventBelowAPastOneReservesTheRoomRightAfterTheStartWithRealTextMeasurement()
	{
		event("Stand-up", null, -90, -60);
		event("Planning", null, -10, 30);

		MainActivity main = start();

		assertEquals(color(R.color.red), background(main.tvRoomAvailable));
		assertTrue(status(main), status(main).startsWith("Reserved\nPlanning\n"));
	}

	@Test
	public void eventStaysCurrentForAMinuteAfterItsEnd()
	{
		// Ends exactly now, yet still counts as running and reserves the room.
		event("Just ended", null, -30, 0);

		MainActivity main = start();

		assertEquals(color(R.color.red), background(main.tvRoomAvailable));
		assertEquals(color(R.color.activerowbg), background(row(main, 0)));
	}

	@Test
	public void dailyEventFromAnEarlierDayIsShownTodayAtItsTimeForItsDuration()
	{
		long start = System.currentTimeMillis() - 10 * MINUTE;
		// Only the first occurrence, three days back, is stored, with no end, an 1800-second
		// duration and a daily rule; the row must show today's occurrence, from ten minutes ago to
		// twenty minutes ahead.
		calendar.addEvent(2, "Lunch", null, start - 3 * 86400000L, null, "P1800S", false, "FREQ=DAILY");

		MainActivity main = start();

		assertEquals(CalendarTools.getTimeShortFromMillisec(start), text(row(main, 0), R.id.lvEventStar));
		assertEquals(CalendarTools.getTimeShortFromMillisec(start + 30 * MINUTE), text(row(main, 0), R.id.LvEventEnd));
		assertTrue(status(main), status(main).startsWith("Reserved\nLunch\n"));
	}

	@Test
	public void freeRoomShowsLeftTitleTextAndUpcomingEvent()
	{
		// Choice 0 of the left titles, whose text must appear in shimReserv.
		prefs().putInt("SettingLeftTitleId", 0).commit();
		event("Stand-up", null, -120, -90);
		event("Review", null, 60, 90);
		event("Retro", null, 100, 120);

		MainActivity main = start();

		assertEquals(color(R.color.green), background(main.tvRoomAvailable));
		assertEquals(main.getString(R.string.szArrayLeftTitle_0), main.shimReserv.getText().toString());
		// The upcoming event is the first one starting after now, not Retro, which starts later.
		assertTrue(status(main), status(main).startsWith("Available\nUpcoming event:\nReview\n"));
		// Row 2, Retro, has no colour background, so background reads 0.
		assertEquals(0, background(row(main, 2)));
	}

	@Test
	public void allDayAndMultiDayEventsAreWrittenAsTheAdapterDoes()
	{
		long now = System.currentTimeMillis();
		// An all-day event around now and a timed one from yesterday to tomorrow; the timed one
		// sorts first because it starts a day earlier.
		calendar.addEvent(2, "Holiday", null, now - 3600000L, now + 3600000L, null, true, null);
		calendar.addEvent(2, "Conference", null, now - 86400000L, now + 86400000L, null, false, null);

		MainActivity main = start();

		View conference = row(main, 0), holiday = row(main, 1);
		assertEquals(View.GONE, conference.findViewById(R.id.LvKotojel).getVisibility());
		// A multi-day event shows both dates in the start field and hides the field between them.
		assertEquals(CalendarTools.getDateLongFromMillisec(now - 86400000L) + " -\n" + CalendarTools.getDateLongFromMillisec(now + 86400000L),
				text(conference, R.id.lvEventStar));
		assertTrue(status(main), status(main).startsWith("Reserved\nConference\n"));
		// No countdown is shown for Conference, which ends a day from now.
		assertFalse(status(main), status(main).contains("Ends within"));
		assertEquals(main.getString(R.string.tvAllDayLabel), text(holiday, R.id.lvEventStar));
		assertEquals("Holiday", text(holiday, R.id.lvTitle));
	}

	@Test
	public void allDayEventIsLabelledCurrentOnceAndOnlyWhileItRuns()
	{
		long now = System.currentTimeMillis();
		calendar.addEvent(2, "Holiday", null, now - 3600000L, now + 3600000L, null, true, null);
		calendar.addEvent(2, "Open day", null, now + 3600000L, now + 7200000L, null, true, null);

		MainActivity main = start();

		// Only the all-day event that is running gets the current suffix; the one starting in an
		// hour does not.
		assertEquals("Holiday" + main.getString(R.string.szCurrent), text(row(main, 0), R.id.lvTitle));
		assertEquals("Open day", text(row(main, 1), R.id.lvTitle));
	}

	@Test
	public void refreshedRowsDropTheMarksOfTheEventTheyShowedBefore()
	{
		event("Stand-up", null, -120, -90);
		MainActivity main = start();
		assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.ivChecked).getVisibility());
		// Added after start, so the list changes only when the refresh runnable is run by hand.
		event("Workshop", null, -180, 30);

		MainActivity.runnableRefreshCalendarBG.run();
		idle(100);

		// Row 0 now shows Workshop, which starts earliest; the check mark it carried for Stand-up
		// must be gone, and its colour must be the running one.
		assertEquals("Workshop" + main.getString(R.string.szCurrent), text(row(main, 0), R.id.lvTitle));
		assertEquals(View.GONE, row(main, 0).findViewById(R.id.ivChecked).getVisibility());
		assertEquals(color(R.color.activerowbg), background(row(main, 0)));
	}

	@Test
	public void noEventsShowsTheEmptyView()
	{
		MainActivity main = start();

		assertEquals(View.VISIBLE, main.empty.getVisibility());
		assertEquals(View.GONE, main.findViewById(android.R.id.list).getVisibility());
	}

	@Test
	public void minuteTimerReadsTheCalendarAgainAndOpensTheSlideShowWhenIdle() throws Exception
	{
		prefs().putString("SettingsDemoImagesFolder", pictures("a.png").getPath()).commit();
		MainActivity main = start();
		event("Added later", null, 60, 90);
		// Dates the last slide show back six minutes, so a tick of the minute timer is due to open
		// a new one.
		MainActivity.slideDialogLastRunTimestamp = System.currentTimeMillis() - 6 * MINUTE;

		// Advances one second at a time for up to a minute and stops once the show opens, so the
		// timer's phase does not matter.
		for (int second = 0; second <= 60 && !MainActivity.SlideShowDialogOpen; second++) idle(1000);

		// The event added after start is listed, which shows that the timer read the calendar
		// again.
		assertEquals(1, ((ListView) main.findViewById(android.R.id.list)).getCount());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(MainActivity.SlideShowDialogOpen);
	}

	@Test
	public void slideShowIsNotOpenedByTheTimerWhenShowIsOff() throws Exception
	{
		// Same backdating, but SettingsShow is false; two minutes of timer ticks must open no
		// dialog.
		prefs().putString("SettingsDemoImagesFolder", pictures("a.png").getPath()).putBoolean("SettingsShow", false).commit();
		start();
		MainActivity.slideDialogLastRunTimestamp = System.currentTimeMillis() - 6 * MINUTE;

		idle(2 * MINUTE);

		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void missingSettingsToastAndOpenTheSettingsScreen()
	{
		// An empty calendar id counts as missing settings.
		prefs().putString("SettingsCalID", "").commit();

		MainActivity main = start();

		assertEquals(main.getString(R.string.szSettingsPrefNotFound), ShadowToast.getTextOfLatestToast());
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void slideShowShowsSortedPicturesInTurnAndClosesAfterItsRunningTime() throws Exception
	{
		// Names out of order and in mixed case, plus a text file; the show must run a.png, B.gif,
		// c.jpg, a case-insensitive order, and skip notes.txt.
		File dir = pictures("c.jpg", "a.png", "B.gif");
		new File(dir, "notes.txt").createNewFile();
		prefs().putString("SettingsDemoImagesFolder", dir.getPath()).commit();
		MainActivity main = start();

		main.ivStartSlidesShow.performClick();
		idle(0);

		Dialog slides = ShadowDialog.getLatestDialog();
		ImageView picture = slides.findViewById(R.id.iwSlidePicture);
		assertEquals("a.png", shownPicture(picture));
		// Each picture stays ten seconds, and the dialog closes after the third.
		idle(10000);
		assertEquals("B.gif", shownPicture(picture));
		idle(10000);
		assertEquals("c.jpg", shownPicture(picture));
		idle(10000);
		assertFalse(slides.isShowing());
	}

	@Test
	public void slideShowClosesOnATap() throws Exception
	{
		prefs().putString("SettingsDemoImagesFolder", pictures("a.png").getPath()).commit();
		MainActivity main = start();
		main.ivStartSlidesShow.performClick();

		Dialog slides = ShadowDialog.getLatestDialog();
		// A tap on the full-screen layout closes the dialog and clears the static flag.
		slides.findViewById(R.id.llTeljes).performClick();

		assertFalse(slides.isShowing());
		assertFalse(MainActivity.SlideShowDialogOpen);
	}

	@Test
	public void slideShowIsClosedWhenTheAppIsLeft() throws Exception
	{
		prefs().putString("SettingsDemoImagesFolder", pictures("a.png").getPath()).commit();
		ActivityController<MainActivity> app = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
		app.get().ivStartSlidesShow.performClick();
		Dialog slides = ShadowDialog.getLatestDialog();

		// Pausing and stopping the activity must dismiss the dialog.
		app.pause().stop();
		idle(0);

		assertFalse(slides.isShowing());
		assertFalse(MainActivity.SlideShowDialogOpen);
	}

	@Test
	public void slideShowWithoutPicturesToasts() throws Exception
	{
		// A missing folder, an empty folder and a folder holding only notes.txt all count as
		// having no pictures; the last holds valid PNG bytes, so pictures are chosen by name and
		// not by content.
		for (String folder : new String[] {"/no/such/folder", pictures().getPath(), pictures("notes.txt").getPath()})
		{
			prefs().putString("SettingsDemoImagesFolder", folder).commit();
			MainActivity main = start();
			main.ivStartSlidesShow.performClick();
			assertEquals(main.getString(R.string.szShowSlideDirIsEmpty), ShadowToast.getTextOfLatestToast());
			assertFalse(MainActivity.SlideShowDialogOpen);
		}
	}

	@Test
	public void exitDialogNoKeepsTheAppAndYesFinishesIt()
	{
		MainActivity main = start();

		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.szKilepMessage), shadowOf(dialog).getMessage().toString());
		// BUTTON_POSITIVE leaves the activity running; BUTTON_NEGATIVE, reached below through
		// ivBack, finishes it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(main.isFinishing());

		main.ivBack.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutOpensTheAboutScreen()
	{
		MainActivity main = start();

		main.ivStartAbout.performClick();

		assertEquals(About.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Built separately, because Robolectric only records the started intent and does not
		// launch it.
		About about = org.robolectric.Robolectric.buildActivity(About.class).setup().get();
		assertNotNull(about.findViewById(android.R.id.content));
	}

	@Test
	public void theFourShimmerViewsShimmer()
	{
		MainActivity main = start();
		// Shimmer comes and goes, so each of the four views only has to be seen shimmering once in
		// 40 rounds two seconds apart, which is 80 seconds of looper time.
		boolean[] shimmered = new boolean[4];

		for (int i = 0; i < 40; i++)
		{
			MainActivity.runnableRefreshCalendarBG.run();
			com.romainpiel.shimmer.ShimmerTextView[] views = {main.tvRoomName, main.tvRoomAvailable, main.shimReserv, main.empty};
			for (int v = 0; v < 4; v++) shimmered[v] |= views[v].isShimmering();
			idle(2000);
		}

		for (boolean s : shimmered) assertTrue(s);
	}
}
