/*
 * Finds or creates a local calendar of this app, then inserts an event into it and a reminder row
 * tied to that event, all through the calendar ContentProvider. The calendar is looked up on every
 * addCalendarEvent call and created only when the query finds none, and each call adds a new
 * event. A SecurityException from missing calendar permissions is not caught here.
 */
package com.velnono.yxy.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Writes an event with a reminder to the device's calendar, in a local calendar of this app
 * (created on first use).
 */
public class CalendarReminderUtils {
    /**
     * The same value serves as account name, owner account, calendar name and display name.
     */
    private static final String ACCOUNT_NAME = "yxy";
    private static final String CALENDAR_NAME = "yxy";

    /** Id of this app's local calendar, created if missing; -1 if the calendar can't be written. */
    private static long calendarId(Context context) {
        // The calendar is matched by account name and the local account type together, and
        // try-with-resources closes the cursor before any insert.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{ACCOUNT_NAME, CalendarContract.ACCOUNT_TYPE_LOCAL}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // A local calendar may only be created by a sync adapter.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        // The provider returns the new row's URI ending in its id; a null result yields -1.
        Uri created = context.getContentResolver().insert(uri, values);
        return created == null ? -1 : Long.parseLong(created.getLastPathSegment());
    }

    /** Adds the event from startMillis for durationMillis, reminding previousDays days before (0 = at the start). */
    public static void addCalendarEvent(Context context, String title, String description, long startMillis,
                                        long durationMillis, int previousDays) {
        long calId = calendarId(context);
        // With no calendar id the event is dropped silently, since the method has no result to
        // report it.
        if (calId < 0) {
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.DTSTART, startMillis);
        // DTEND is start plus duration, e.g. a start of 1,000,000 ms and a duration of 3,600,000
        // ms end at 4,600,000 ms.
        event.put(CalendarContract.Events.DTEND, startMillis + durationMillis);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider rejects event inserts without a time zone, so the device default is set.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return;
        }
        ContentValues reminder = new ContentValues();
        // The reminder is tied to the event through the id at the end of the returned URI.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
        // Days convert to minutes before the start: 2 days gives 2 * 24 * 60 = 2880, and 0 gives
        // an alert at the start itself.
        reminder.put(CalendarContract.Reminders.MINUTES, previousDays * 24 * 60);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }
}
