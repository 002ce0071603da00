/*
 * Holds one calendar event as plain public fields, all filled by the constructor: title, location,
 * start and end as strings and as Long Unix times, duration, and the all-day value.
 */
package com.evdevo.unicalmon;

public class calendarEvent {
	public String title;
	public String eventLocation;
	public String dtStart;
	public String dtEnd;
	public Long dtStartUnixTime;
	public Long dtEndUnixTime;
	public String duration;
	public String allDay;
	
	public calendarEvent(String title, String eventLocation, String dtStart,
			String dtEnd, Long dtStartUnixTime, Long dtEndUnixTime,
			String duration, String allDay) {
		super();
		this.title = title;
		this.eventLocation = eventLocation;
		this.dtStart = dtStart;
		this.dtEnd = dtEnd;
		this.dtStartUnixTime = dtStartUnixTime;
		this.dtEndUnixTime = dtEndUnixTime;
		this.duration = duration;
		this.allDay = allDay;
	}
	
}
