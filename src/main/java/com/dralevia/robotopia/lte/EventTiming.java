package com.dralevia.robotopia.lte;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTimeZone;

import app.platform.GameApp;

public class EventTiming {

    private static DateTimeZone zone = DateTimeZone.forID("America/Los_Angeles");

    /**
     * Announce, start and end times of an event and its current state.
     */
    public static class Window {
        public long announceTime; // millis since epoch
        public long startTime;    // millis since epoch
        public long endTime;      // millis since epoch
        public boolean ongoing;   // true if ongoing (right now)
        public boolean announced; // true if announced but not ongoing
        public boolean hasEnd;

        /**
         * @return number of seconds until end
         * Negative numbers indicate how many seconds after end
         */
        public long getTimeLeft() {
            return (endTime - System.currentTimeMillis()) / 1000L;
        }

        /**
         * @return number of seconds until start, if not started
         * Negative numbers indicate how many seconds after start
         */
        public long getTimeToStart() {
            return (startTime - System.currentTimeMillis()) / 1000L;
        }
    }

    /**
     * @return Window describing the status and times of the next/ongoing LTE
     *   event window.
     */
    public static Window currentWindow() {

        Window w = new Window();

        long airshipTime = GameApp.getServices().getPlayerData().getEventAirshipArriveTime();
        long now = System.currentTimeMillis();

        // Within 6 days of the airship arrival time the airship window applies; a later arrival
        // time also stays here and simply counts as not yet announced.
        if ((now - airshipTime) / 1000L < 6*86400) {
            // we are in an airship event
            w.hasEnd = true;
            w.announceTime = airshipTime;
            // Airship timeline: announced on arrival, starts 24 h later, ends 72 h after arrival.
            // Between 72 h and 6 days it is neither announced nor ongoing.
            w.startTime = airshipTime + 24*3600*1000L; // 24 hours
            w.endTime = w.startTime + 2*24*3600*1000L; // 48 hour later
        } else {
            // basic logic for weekly event windows
            // defines: start/end times
            w.hasEnd = false;
            // Weekly timeline: the end is the next Sunday noon, the start is Friday noon and the
            // announcement is Wednesday noon.
            w.endTime = nextSundayNoon(Calendar.getInstance()).getTime(); // end = next sunday noon
            w.startTime = w.endTime - 2*24*3600*1000L; // 48 hour earlier
            w.announceTime = w.startTime - 2*24*3600*1000L; // 48 hour earlier
        }

        if (now < w.announceTime) {
            // not announced, not started
            w.ongoing = false;
            w.announced = false;
        } else if (now >= w.announceTime && now < w.startTime) {
            // announced, not started
            w.ongoing = false;
            w.announced = true;
        } else if (now >= w.startTime) {
            // Weekly windows have no end check, since their end is always an upcoming Sunday noon.
            if (w.hasEnd && now > w.endTime) {
                // airship event already over
                w.ongoing = false;
                w.announced = false;
            } else {
                // has started
                w.ongoing = true;
                w.announced = false;
            }
        }

        return w;
    }




    /**
     * Moves the calendar to noon of the next Sunday.
     * On a Sunday before noon, that same Sunday's noon is used.
     * @param calendar - Calendar with today's date and the correct YEAR and HOUR
     * @return date of the upcoming Sunday noon
     */
    private static Date nextSundayNoon(Calendar calendar) {

        Date today = calendar.getTime(); // the current date
        long a = today.getTime();
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        int y = calendar.get(Calendar.HOUR_OF_DAY);
        int mn = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        int ms = calendar.get(Calendar.MILLISECOND);

        int calendarDay;  /* Sunday is 1, Monday is 2, etc. */
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday. Monday (2) adds 6 days, Saturday (7)
        // adds 1, Sunday before noon adds 0 and Sunday at or after noon adds 7.
        if (currentDay >= 1 && (currentDay != 1 || isAtOrAfterNoon(y, mn, s, ms))) {
            calendarDay = 8 - currentDay;
        } else {
            calendarDay = 1 - currentDay;
        }

        // The passed calendar is changed in place.
        calendar.add(Calendar.DAY_OF_MONTH, calendarDay);

        // noon of that day
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (calendar.getTime());
    }

    private static boolean isAtOrAfterNoon(int hourOfDay, int minutes, int seconds, int ms) {
        // Calendar fields are never negative, so any hour of 12 or later counts as at or after
        // noon.
        if (hourOfDay < 12) return false;
        if (minutes < 0) return false;
        if (seconds < 0) return false;
        if (ms >= 0) return true;

        return false;
    }


    /**
     * Clears the stored time zone.
     */
    public static void clearZone() {
        zone = null;
    }
}
