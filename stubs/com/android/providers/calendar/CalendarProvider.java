package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.format.Time;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Stand-in for the device's calendar provider (authority com.android.calendar), backed by an
 * in-memory SQLite database. It serves "calendars" and "instances/when/<begin>/<end>": the
 * instances that overlap that window, a daily event once a day from its first day on, with the
 * selection and sort order given applied as SQL. load() fills it from a text file (README).
 */
public class CalendarProvider extends ContentProvider
{
	static final String EVENT_COLUMNS = "calendar_id INTEGER, title TEXT, eventLocation TEXT, dtstart INTEGER, "
			+ "dtend INTEGER, duration TEXT, allDay INTEGER, rrule TEXT";
	static final long DAY = 86400000L;
	SQLiteDatabase db;

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT)");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, " + EVENT_COLUMNS + ")");
		db.execSQL("CREATE TABLE instances (event_id INTEGER, " + EVENT_COLUMNS
				+ ", begin INTEGER, end INTEGER, startDay INTEGER, startMinute INTEGER)");
		return true;
	}

	public void addCalendar(long id, String displayName)
	{
		ContentValues v = new ContentValues();
		v.put("_id", id);
		v.put("calendar_displayName", displayName);
		db.insertOrThrow("calendars", null, v);
	}

	/**
	 * A single event has dtend; a daily one (rrule FREQ=DAILY) has no dtend but a duration such as
	 * P1800S, and dtstart is its first day.
	 */
	public void addEvent(long calendarId, String title, String location, long dtstart, Long dtend, String duration, boolean allDay, String rrule)
	{
		ContentValues v = new ContentValues();
		v.put("calendar_id", calendarId);
		v.put("title", title);
		v.put("eventLocation", location);
		v.put("dtstart", dtstart);
		v.put("dtend", dtend);
		v.put("duration", duration);
		v.put("allDay", allDay ? 1 : 0);
		v.put("rrule", rrule);
		db.insertOrThrow("events", null, v);
	}

	/**
	 * Lines of the file, fields split by ';', times as HH:mm of today or "+N HH:mm" / "-N HH:mm"
	 * for N days later or earlier:
	 * calendar;ID;NAME, event;CAL;START;END;TITLE;LOCATION, allday;CAL;TITLE;LOCATION,
	 * daily;CAL;FIRST START;DURATION;TITLE;LOCATION. Empty lines and lines starting with # are skipped.
	 */
	public void load(String path) throws IOException
	{
		try (BufferedReader in = new BufferedReader(new FileReader(path)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				String[] f = line.trim().split(";", -1);
				String location = f[f.length - 1].isEmpty() ? null : f[f.length - 1];
				switch (f[0])
				{
					case "calendar":
						addCalendar(Long.parseLong(f[1]), f[2]);
						break;
					case "event":
						addEvent(Long.parseLong(f[1]), f[4], location, time(f[2]), time(f[3]), null, false, null);
						break;
					case "allday":
						// All-day events start at local midnight here; the platform stores them at
						// UTC midnight.
						addEvent(Long.parseLong(f[1]), f[2], location, time("00:00"), time("+1 00:00"), null, true, null);
						break;
					case "daily":
						addEvent(Long.parseLong(f[1]), f[4], location, time(f[2]), null, f[3], false, "FREQ=DAILY");
						break;
					default:
						if (!line.trim().isEmpty() && !line.startsWith("#")) throw new IOException("Bad calendar line: " + line);
				}
			}
		}
	}

	static long time(String spec)
	{
		String[] parts = spec.trim().split(" ");
		String hm = parts[parts.length - 1];
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm.substring(0, 2)));
		cal.set(Calendar.MINUTE, Integer.parseInt(hm.substring(3, 5)));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (parts.length > 1) cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0].replace("+", "")));
		return cal.getTimeInMillis();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		List<String> path = uri.getPathSegments();
		if (path.size() == 1 && path.get(0).equals("calendars"))
			return db.query("calendars", projection, selection, selectionArgs, null, null, sortOrder);
		if (path.size() == 4 && path.get(0).equals("instances") && path.get(1).equals("when"))
		{
			fillInstances(Long.parseLong(path.get(2)), Long.parseLong(path.get(3)));
			return db.query("instances", projection, selection, selectionArgs, null, null, sortOrder);
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	/**
	 * Writes the instances table anew with each instance that overlaps begin..end.
	 */
	void fillInstances(long begin, long end)
	{
		db.delete("instances", null, null);
		Cursor c = db.query("events", null, null, null, null, null, null);
		while (c.moveToNext())
		{
			ContentValues v = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, v);
			long start = v.getAsLong("dtstart");
			long length = v.get("dtend") != null ? v.getAsLong("dtend") - start
					: Long.parseLong(v.getAsString("duration").replaceAll("\\D", "")) * 1000;
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(start);
			// Any non-null rrule is treated as daily, and only the first day whose instance ends
			// at or after begin is written, so an event gives at most one instance per query; the
			// platform provider expands each rule fully, one instance per occurrence in the
			// window.
			while (v.get("rrule") != null && cal.getTimeInMillis() + length < begin)
				cal.add(Calendar.DAY_OF_MONTH, 1);
			start = cal.getTimeInMillis();
			if (start > end || start + length < begin) continue;
			v.put("event_id", v.getAsLong("_id"));
			v.remove("_id");
			v.put("begin", start);
			v.put("end", start + length);
			v.put("startDay", Time.getJulianDay(start, TimeZone.getDefault().getOffset(start) / 1000));
			v.put("startMinute", cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE));
			db.insertOrThrow("instances", null, v);
		}
		c.close();
	}

	@Override
	public void shutdown()
	{
		db.close();
	}

	@Override
	public String getType(Uri uri)
	{
		// Gives no MIME type, whereas the platform provider names one for each of its URIs.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// Writes always throw here; the platform calendar provider accepts inserts, deletes and
		// updates.
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("read only");
	}
}
