/*
 * Prints the main screen after its timer's first pass: room and clock, availability with its
 * background colour name and edition, one line per laid-out event row or else the empty text, then
 * renders the decor view to a PNG. text and colorName turn row views into those printed fields.
 */
package com.evdevo.unicalmon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;
import com.android.vending.billing.UnpaidBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the host's part (the device's calendar from the file named by -Dcalendar, the
 * Play Store's billing service, the clock, 24-hour as on a kiosk), starts MainActivity as the launcher does, lets its minute timer
 * run once, prints the screen and saves it to target/screen.png.
 * Run: mvn -q test -Dtest=StartApp -Dcalendar=stubs/calendar.txt
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land-mdpi")
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		// setupContentProvider runs onCreate, which makes the tables, so load must come after it;
		// the provider is registered under the calendar authority.
		CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		calendar.load(System.getProperty("calendar", "stubs/calendar.txt"));
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Binding the app's billing intent now connects to UnpaidBillingService, which reports
		// nothing owned.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "BillingService"), new UnpaidBillingService());

		// Stored as the system's 24-hour setting, which Android's time formatting reads.
		android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.TIME_12_24, "24");
		android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Advances the paused main looper by that many milliseconds, running everything the
		// activity posted within them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CalendarTools.getNextEgeszPercInMillisec()));

		System.out.println("Room: " + main.tvRoomName.getText() + "   " + main.textClock.getText());
		System.out.println(main.shimReserv.getText() + ": " + main.tvRoomAvailable.getText().toString().replace('\n', ' ')
				+ " [" + colorName(main.tvRoomAvailable) + "]" + (MainActivity.APP_PRO_VERSION ? " pro" : " light"));
		ListView list = main.findViewById(android.R.id.list);
		// getChildCount counts only rows that were laid out, so rows off screen are not printed,
		// while the empty check below uses the adapter's count.
		for (int i = 0; i < list.getChildCount(); i++)
		{
			View row = list.getChildAt(i);
			System.out.println(" " + (row.findViewById(R.id.ivChecked).getVisibility() == View.VISIBLE ? "v " : "  ")
					+ text(row, R.id.lvEventStar) + text(row, R.id.LvKotojel) + text(row, R.id.LvEventEnd) + "  "
					+ text(row, R.id.lvTitle) + " [" + colorName(row) + "]");
		}
		if (list.getCount() == 0) System.out.println(" " + main.empty.getText());

		View window = main.getWindow().getDecorView();
		// Drawing into a Bitmap rasterizes only because of the NATIVE graphics mode; target must
		// exist, as it does in a Maven build.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
	}

	static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString().replace('\n', ' ');
	}

	static String colorName(View v)
	{
		// Null or non-colour backgrounds print as plain.
		if (!(v.getBackground() instanceof ColorDrawable)) return "plain";
		int c = ((ColorDrawable) v.getBackground()).getColor();
		// The first matching resource wins: a background equal to R.color.green prints green; a
		// colour matching none prints other.
		for (int id : new int[] {R.color.red, R.color.green, R.color.activerowbg, R.color.inactiverowbg})
		{
			if (v.getContext().getColor(id) == c) return v.getResources().getResourceEntryName(id);
		}
		return "other";
	}
}
