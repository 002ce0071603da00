/*
 * Base for the Robolectric tests. Before each test it shifts the default time zone, installs the
 * calendar provider with two calendars and resets MainActivity's static fields, so no test
 * inherits another's state; after each test the provider shuts down. Subclasses seed events and
 * preferences through event and prefs, start the activity with start, advance the main looper with
 * idle, and read views back with find, background and color.
 */
package com.evdevo.unicalmon;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.providers.calendar.CalendarProvider;
import com.android.vending.billing.IInAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The host's part for the tests: the calendar stand-in with calendar 2, static state of the app
 * reset, and a time zone in which now is around noon, so that events an hour or two from now
 * stay on today.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land-mdpi")
public abstract class AppTestBase
{
	static final long MINUTE = 60000L;
	CalendarProvider calendar;

	@Before
	public void host()
	{
		// The offset is 12 minus the current UTC hour, so local time is near noon. For example, at
		// 15:xx UTC the zone is GMT-03:00 and it is 12:xx locally. %+03d prints a sign and two
		// digits, from +12 down to -11.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
		calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		calendar.addCalendar(1, "Personal");
		calendar.addCalendar(2, "Meeting rooms");
		// These statics outlive a test within one JVM, so each test starts light, with
		// ReklamKepernyo at 1 and no dialog marked open.
		MainActivity.APP_PRO_VERSION = false;
		MainActivity.ReklamKepernyo = 1;
		MainActivity.SlideShowDialogOpen = false;
		MainActivity.SettingDialogOpen = false;
	}

	@After
	public void closeCalendar()
	{
		calendar.shutdown();
	}

	void bindBilling(IInAppBillingService.Stub service)
	{
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Hands the given binder to the exact intent that IabHelper binds with.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "BillingService"), service);
	}

	/** An event of calendar 2 from now + from minutes to now + to minutes. */
	void event(String title, String location, int from, int to)
	{
		long now = System.currentTimeMillis();
		// Minutes are scaled to milliseconds, and negative offsets lie in the past; for example,
		// (-120, -90) ended an hour and a half ago.
		calendar.addEvent(2, title, location, now + from * MINUTE, now + to * MINUTE, null, false, null);
	}

	static SharedPreferences.Editor prefs()
	{
		// Edits the ReservMon file that the app reads; callers must commit before start so that
		// the activity sees the values.
		return RuntimeEnvironment.getApplication().getSharedPreferences("ReservMon", Context.MODE_PRIVATE).edit();
	}

	static MainActivity start()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void idle(long millis)
	{
		// Moves the paused main looper's clock forward, running the tasks and timers that fall due
		// within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static int background(View v)
	{
		// Gives 0 for a view without a plain colour background, which the tests treat as no
		// highlight.
		return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : 0;
	}

	static int color(int id)
	{
		return RuntimeEnvironment.getApplication().getColor(id);
	}

	/** The first view of the class under root, depth first. */
	static <T extends View> T find(View root, Class<T> cls)
	{
		// The root is checked before its children, so a matching root is itself returned.
		if (cls.isInstance(root)) return cls.cast(root);
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				T found = find(((ViewGroup) root).getChildAt(i), cls);
				if (found != null) return found;
			}
		}
		return null;
	}
}
