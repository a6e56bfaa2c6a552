/*
 * Tests DateUtil's day numbers counted from 1970-01-01, its strict pattern parsing, and its
 * Portuguese month, weekday and season names. One test repeats its checks under three default time
 * zones, restoring the old zone in finally, to show that day numbers and dates stay on the same
 * calendar day.
 */
package nmaf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class DateUtilTest {

    @Test
    public void horizonDayCountBothWays() {
        // Day 0 is 1970-01-01, and converting it to a date and back returns 0.
        assertEquals(0, DateUtil.dateToInt("1970-01-01"));
        assertEquals(0, DateUtil.dateToInt(DateUtil.int2Date(0)));
        // leap day, short and long OAI forms
        assertEquals(13938, DateUtil.dateToInt("2008-02-29"));
        // The time of day is ignored: the last second of the day still gives that day's number.
        assertEquals(13938, DateUtil.dateToInt("2008-02-29T23:59:59Z"));
        assertEquals("29-02-2008", DateUtil.date2String(DateUtil.int2Date(13938), "dd-MM-yyyy"));
        // before 1970
        assertEquals(-1, DateUtil.dateToInt("1969-12-31"));
        assertEquals("31-12-1969", DateUtil.date2String(DateUtil.int2Date(-1), "dd-MM-yyyy"));
    }

    @Test
    public void localTimeZoneAndDstDoNotShiftTheDay() {
        TimeZone old = TimeZone.getDefault();
        try {
            for (String tz : new String[] {"Europe/Lisbon", "America/Sao_Paulo", "Pacific/Auckland"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(tz));
                Calendar c = Calendar.getInstance();
                c.clear();
                // At 23:30 local time the day number must still be that date's, not the next
                // day's.
                c.set(2007, Calendar.MARCH, 25, 23, 30); // day of the DST change in Lisbon
                assertEquals(tz, DateUtil.dateToInt("2007-03-25"), DateUtil.dateToInt(c.getTime()));
                c.set(2007, Calendar.MARCH, 25, 0, 0);
                // int2Date gives local midnight of that day in whatever zone is the default.
                assertEquals(tz, c.getTime(), DateUtil.int2Date(DateUtil.dateToInt("2007-03-25")));
            }
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test
    public void strictPatternValidation() throws Exception {
        // 31 February must not roll over into March, and trailing text after a valid date also
        // fails validation.
        assertFalse(DateUtil.validate("31-02-2007", "dd-MM-yyyy"));
        assertFalse(DateUtil.validate("28-02-2007 lixo", "dd-MM-yyyy"));
        assertTrue(DateUtil.validate("28-02-2007", "dd-MM-yyyy"));
        // The one-argument form parses with dd-MM-yyyy.
        assertEquals(DateUtil.string2Date("28-02-2007", "dd-MM-yyyy"), DateUtil.string2Date("28-02-2007"));
        try {
            DateUtil.string2Date("31-02-2007", "dd-MM-yyyy");
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void portugueseNamesUseZeroBasedCalendarMonth() throws Exception {
        // Months are Calendar's zero-based constants, so JANUARY is 0.
        assertEquals("Janeiro", DateUtil.toMonthName(Calendar.JANUARY));
        assertEquals("Dez", DateUtil.toMonthNameAbreviated(Calendar.DECEMBER));
        java.util.Date d = DateUtil.string2Date("01-01-2007"); // a Monday
        assertEquals("Segunda-feira", DateUtil.getDayOfWeek(d));
        assertEquals("Seg", DateUtil.getDayOfWeekAbreviated(d));
        assertEquals("Inverno", DateUtil.getSeason(d));
        assertEquals("Ver\u00e3o", DateUtil.getSeason(DateUtil.string2Date("15-08-2007")));
    }
}
