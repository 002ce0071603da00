/*
 * Reads today's events for one calendar through the Android calendar provider, then filters them
 * by a normalized location setting and turns each match into a calendarEvent carrying HH:mm
 * strings and millisecond start and end times. readCalendar leans on the day-bound helpers to
 * build its query window and on the time helpers to format and rebuild times. getCalendarIds lists
 * the available calendars. The rest are static clock and formatting helpers that work in the
 * device's default time zone and locale. Provider queries need MainActivity.ctx to be set first.
 */
package com.evdevo.unicalmon;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class CalendarTools {
	  static Cursor cursorCalendars = null;
	  
	  /**
	   * Builds the list in provider order, oldest start first. An event with no usable times is
	   * still added, with empty strings or 0 for the fields that failed to parse.
	   */
	  public static ArrayList<calendarEvent> readCalendar(int days,int hours,int Cal_ID) {

		  
	      ContentResolver contentResolver = MainActivity.ctx.getContentResolver();
	       	Uri.Builder builder = Uri.parse("content://com.android.calendar/instances/when").buildUpon();

	       	// The instances/when URI takes the window start and end as path segments, so the
	       	// provider expands recurring events into the single occurrences that fall within
	       	// today.
	       	ContentUris.appendId(builder,getCurrentDayStartTimestamp());
	        ContentUris.appendId(builder,getCurrentDayEndTimestamp());
	        
	        // Column indexes 0 to 5 below follow this projection's order, so the two must change
	        // together.
	        Cursor eventCursor = contentResolver.query(builder.build(), 
	      		      new String[] { "title", "eventLocation", "dtstart", "dtend", "duration", "allDay" }, "calendar_id=" + Cal_ID, null,
	      		      "startDay ASC, startMinute ASC"); 
	        ArrayList<calendarEvent> calendarEvents = new ArrayList<calendarEvent>();
	        String locFilter = "";
	        try
	        {
	        	// Whitespace is stripped and case folded so that "Room 1" and "room1" both become
	        	// "ROOM1". If the setting is null, the exception leaves the filter empty, and
	        	// every event then passes.
	        	locFilter = MainActivity.SettingsLocationFilter.replaceAll("\\s", "");
	        	locFilter = locFilter.toUpperCase();
	        }
	        catch(Exception e){
	 			Log.d("CalendarService", "****** LOG locFilter = MainActivity.SettingsLocationFilter.replaceAll(\\s, ) exception" + e.getMessage());
	        }

	        
	        if (eventCursor.moveToFirst()) 
	        {
	        	do 
	        	{
	        		// Events without a location keep this placeholder, so they match a non-empty
	        		// filter only when that filter is exactly "1".
	        		String locCalendar = "1";
	        		

	        		String title = eventCursor.getString(0);
	        		String eventLocation = eventCursor.getString(1);
        		
	        		if(eventLocation!=null)
	        		{
	        			try
	        			{
	        				locCalendar = eventLocation.replaceAll("\\s", "");
	        				locCalendar = locCalendar.toUpperCase();
	        			}
	        			catch(Exception e)
	        			{
	        		 		Log.d("CalendarService", "****** LOG locCalendar = MainActivity.SettingsLocationFilter.replaceAll(\\s, ) exception" + e.getMessage());
	        			}
	        		}

	        		String dtStart = eventCursor.getString(2);
	        		String dtEnd = eventCursor.getString(3);
	        		String duration = eventCursor.getString(4);
	        		String allDay = eventCursor.getString(5);

	        		// An empty filter matches every event
	        		if(locFilter.length()==0)
	        		{
	        			locCalendar ="";
	        		}
	        		
	        		if(locFilter.equals(locCalendar) ) 
	        		{
	        			String eventStartTime = "";
	        			String eventEndTime = "";
	        			Long dtStartUnixTime = 0L;
	        			Long dtEndUnixTime = 0L;
	        			Long DurationPerc = 0L;


	        			try
	        			{
	        				// If the start is missing or too short, dtStartUnixTime stays 0 and
	        				// the start time stays empty.
	        				if(dtStart.length()>1)
	        				{
	        					dtStartUnixTime = Long.parseLong(dtStart);
	        					eventStartTime = getTimeShortFromMillisec(dtStartUnixTime);
	        				}
	        				if(dtEnd != null)
	        				{
	        					if(dtEnd.length()>1)
	        					{
	        						dtEndUnixTime = Long.parseLong(dtEnd);
		        					eventEndTime = getTimeShortFromMillisec(dtEndUnixTime);
	        					}
	        				}
	        				else
	        				{
	        					// Recurring events have no dtend, only a duration in seconds
	        					String newString = duration.replaceAll("[a-zA-Z]", "");
	        					// For a duration such as "P3600S", the letters are stripped to
	        					// leave 3600 seconds, which become 3,600,000 ms added to the
	        					// start.
	        					DurationPerc = Long.parseLong(newString); 
		        				eventEndTime = getTimeShortFromMillisec(dtStartUnixTime+ (DurationPerc * 1000));
		        				// A recurring instance can report its series' original start. It
		        				// is moved onto today by keeping only its HH:mm: a 09:30 start
		        				// becomes midnight plus 34,200,000 ms.
		        				if(dtStartUnixTime<getCurrentDayStartTimestamp())
		        				{
		        					dtStartUnixTime = getCurrentDayStartTimestamp()+getHourMinuteInMillisec(eventStartTime);
		        				}
		        					// The end is always rebuilt on today from its HH:mm, so an end
		        					// after midnight lands earlier on the same day.
		        					dtEndUnixTime = getCurrentDayStartTimestamp()+getHourMinuteInMillisec(eventEndTime);
	        				}
	        			}
	        	      	catch(Exception e){
	        	 			Log.d("CalendarService", "****** LOG 1 " + "exception " + e.getMessage());
	        	      	}

	        			
		        		calendarEvent calEvent = new calendarEvent( title,eventLocation,eventStartTime,eventEndTime,dtStartUnixTime,dtEndUnixTime,duration,allDay);
	        			calendarEvents.add(calEvent); 
	        			
	        		}              
	        	} 
	        	while (eventCursor.moveToNext()); 
	        }
	        eventCursor.close();
	        // return today's calendar events in ArrayList
	        return calendarEvents;
	    }

	  /**
	   * Returns one "id name" string per calendar, such as "3 Work", or an empty list when the
	   * provider has none.
	   */
	  static List<String> getCalendarIds() 
	  {
		    ContentResolver cr = MainActivity.ctx.getContentResolver();
		    String[] calendarMit = new String[] { "_id", "calendar_displayName" };
		    Cursor cursorCalendars=cr.query(Uri.parse("content://com.android.calendar/calendars"), calendarMit, null, null, null);
		    List<String> calendarIDAndNames = new ArrayList<String>();
		    try {
		        if(cursorCalendars.getCount()>0)
		        {
		            while(cursorCalendars.moveToNext())
		            {
		            	calendarIDAndNames.add(cursorCalendars.getString(0) + " " + cursorCalendars.getString(1));
		            }
		        }
		        
		      }
		      catch(Exception e)
		      {
		 			Log.d("CalendarService", "****** LOG 2 " + "exception " + e.getMessage());
		      }		    
		    cursorCalendars.close();
		    return calendarIDAndNames;
		}


	/**
	 * Logs the current time in several formats, then the end-of-day timestamp, then the delay to
	 * the next whole minute. It returns nothing.
	 */
	public static void minden()
	{
		long millisec = new Date().getTime(); 
		Log.d("CalendarService", "****** LOG: minden 1" + " " + millisec);
		
		Date date = new Date(millisec);
		DateFormat formatterLong = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		String dateFormatted = formatterLong.format(date);
		Log.d("CalendarService", "****** LOG: minden 2" + " " + dateFormatted);
		
		DateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		String dateFormatted2 = formatter.format(date);
		Log.d("CalendarService", "****** LOG: minden 3" + " " + dateFormatted2);
		
		
		Calendar cal = Calendar.getInstance();
		int calendarHour = 23;
		int calendarMin = 59;
		cal.set(Calendar.HOUR_OF_DAY, calendarHour);
		cal.set(Calendar.MINUTE, calendarMin);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 59);
		long unixTimeStamp = cal.getTimeInMillis();
		 date = new Date(unixTimeStamp);
		Log.d("CalendarService", "****** LOG: minden 4" + " " + unixTimeStamp + " " + formatterLong.format(date));
		Log.d("CalendarService", "****** LOG: minden 5" + " " + getNextEgeszPercInMillisec());
	}
	
	
	/**
	 * Starts from the locale's FULL date pattern. Unless that pattern has exactly four spaces,
	 * each 'y' is widened to "yyyy", so "EEEE, MMMM d, y" becomes "EEEE, MMMM d, yyyy HH:mm:ss".
	 */
	static String getDatePattern()
	{
	    final DateFormat FORMATTER = DateFormat.getDateInstance(DateFormat.FULL,Locale.getDefault());
	    String ptn = ((SimpleDateFormat)FORMATTER).toPattern();
	    
	    if(ptn.length() - ptn.replace(" ", "").length() != 4)
	    {
	    	ptn = ptn.replace("y", "yyyy");
	    }

	  
	    
	    return ptn + " HH:mm:ss";

	}
	
	/**
	 * Joins the locale's LONG date with the time that DateUtils formats for the same instant,
	 * separated by one space.
	 */
	static String getDateLongFromMillisec(long millisec)
	{
		
		
		
		Date date = new Date(millisec);
		String timeString = DateUtils.formatDateTime(MainActivity.ctx,millisec, DateUtils.FORMAT_SHOW_TIME);
	    final DateFormat FORMATTER = DateFormat.getDateInstance(DateFormat.LONG,Locale.getDefault());
		String dateFormatted = FORMATTER.format(date);
		
		dateFormatted = dateFormatted + " " + timeString;
		return dateFormatted;

	}
	/**
	 * Milliseconds to the next whole minute, from 1 to 60000. At 10:15:42.300 the next minute is
	 * 10:16:00.000, giving 17700.
	 */
	static long getNextEgeszPercInMillisec()
	{
		Calendar cal = Calendar.getInstance();
		Long unixTimeStampNow = cal.getTimeInMillis();
		cal.add(Calendar.MINUTE, 1);  
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Long unixTimeStampNext = cal.getTimeInMillis();
		
		Long difference = unixTimeStampNext - unixTimeStampNow;

		return difference;
	}
	/**
	 * Expects "HH:mm" with the hour at characters 0 to 1 and the minute at 3 to 4. If a part fails
	 * to parse it stays 0, so "09:30" gives 34,200,000 but "9:30" gives 0.
	 */
	static long getHourMinuteInMillisec(String timeString)
	{
		Long intHour = 0L;
		Long intMinute = 0L;
		Long total = 0L;
		

		try
		{
		
        intHour = Long.parseLong(timeString.substring(0, 2));
        intMinute = Long.parseLong(timeString.substring(3, 5));
        
		}
		catch(Exception e){}
		Long minuteInMillis = intMinute * 60 * 1000;
		Long hourInMillis = intHour * 60 *60*1000;
		total = minuteInMillis + hourInMillis;
		
	
		return total;
	}
	private static String getDateShortFromMillisec(long millisec)
	{
		Date date = new Date(millisec);
		DateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		String dateFormatted = formatter.format(date);
		return dateFormatted;
	}
	
	/**
	 * Formats in 24-hour form in the default time zone, which is the form getHourMinuteInMillisec
	 * parses back.
	 */
	static String getTimeShortFromMillisec(long millisec)
	{
		Date date = new Date(millisec);
		DateFormat formatter = new SimpleDateFormat("HH:mm");
		String dateFormatted = formatter.format(date);
		return dateFormatted;
	}
	  /**
	   * Local midnight today. It is the lower bound of readCalendar's query and the base for its
	   * rebuilt times.
	   */
	  private static long getCurrentDayStartTimestamp() 
	  {
    	Calendar cal = Calendar.getInstance();
    	int calendarHour = 0;
    	int calendarMin = 0;
    	
    	
    	cal.set(Calendar.HOUR_OF_DAY, calendarHour);  
    	cal.set(Calendar.MINUTE, calendarMin);
    	cal.set(Calendar.SECOND, 0);
    	cal.set(Calendar.MILLISECOND, 0);
    	long unixTimeStamp = cal.getTimeInMillis();
			
	  		return unixTimeStamp;
	    }
	
	
	
	  /**
	   * Local 23:59:59 today plus 59 ms. It is the upper bound of readCalendar's query window.
	   */
	  private static long getCurrentDayEndTimestamp() {
		    	Calendar cal = Calendar.getInstance();
		    	int calendarHour = 23;
		    	int calendarMin = 59;
		    	
		    	
		    	cal.set(Calendar.HOUR_OF_DAY, calendarHour);  
		    	cal.set(Calendar.MINUTE, calendarMin);
		    	cal.set(Calendar.SECOND, 59);
		    	cal.set(Calendar.MILLISECOND, 59);
				long unixTimeStamp = cal.getTimeInMillis();
					
				return unixTimeStamp;
			    }
		  
		  
		  
		  
		  /**
		   * True only when the timestamp is strictly after the current instant.
		   */
		  static Boolean isFutureEvent(long eventTimeStamp) 
		  		{
			  Boolean retBoolean = false;
		    	Calendar cal = Calendar.getInstance();
		    	
				long unixTimeStamp = cal.getTimeInMillis();
				if(eventTimeStamp > unixTimeStamp)
				{
					retBoolean = true;
				}
					
				return retBoolean;
			    }	
		  
		  
		  
		  /**
		   * True while the current moment is not after a fixed cutoff. The cutoff keeps today's
		   * time of day because only the year, month and day are set.
		   */
		  static Boolean isCopyrightValid()
		  {
			    Boolean ret = false;
			    Calendar calendarFutureDate = Calendar.getInstance();
			    Calendar calendarnow = Calendar.getInstance();
			    calendarFutureDate.set(Calendar.YEAR,2016);
			    calendarFutureDate.set(Calendar.MONTH,Calendar.JUNE);
			    calendarFutureDate.set(Calendar.DATE,31);
			    
			    if (calendarnow.after(calendarFutureDate))
			        ret = false;
			    else
			        ret = true;
			    
				return ret;
				
			  
		  }
		  
		  
		  
		  /**
		   * Now is truncated to the whole minute before subtracting. With an end at 14:45 and now
		   * at 13:20:37, the difference is 85 minutes and the result is "01:25". A gap of one full
		   * day or more gives "-1".
		   */
		  public static String getTimeToCurrentEventEndTimeFromNow(long dtEndUnixTime)
		  {
			  
			    Calendar cal = Calendar.getInstance();
		    	cal.set(Calendar.MILLISECOND, 0);
		    	cal.set(Calendar.SECOND, 0);

			  long now = cal.getTimeInMillis();	
			    String ret = "-1";
				 
				long diff =  dtEndUnixTime - now;
				long days = TimeUnit.MILLISECONDS.toDays(diff);
				diff -= TimeUnit.DAYS.toMillis(days);
				long hours = TimeUnit.MILLISECONDS.toHours(diff);
				diff -= TimeUnit.HOURS.toMillis(hours);
				long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
				
				if(days>0)
				{
					ret = "-1";
				}
				else
					ret = String.format("%02d:%02d", hours, minutes);
				
				return ret;
		  }
		  
		  
		  
		  static long getCurrentTimestamp() 
		  		{
			  
		    	Calendar cal = Calendar.getInstance();
		    	
				long unixTimeStamp = cal.getTimeInMillis();
					
				return unixTimeStamp;
			    }	
		  
		  
	      
    	 /**
    	  * Returns a value from 0 to maxnum inclusive. maxnum must be at least 0, because a bound
    	  * below 1 makes nextInt throw.
    	  */
    	 static int rndNumber(int maxnum)
    	 {
    		  Random ran = new Random();
    		  int num = ran.nextInt(maxnum+1);
    		 return num;
    	 }
		  
		  
}
