/*
 * A GregorianCalendar that keeps Persian year, month and day fields in step with its time,
 * recomputing them whenever the time, a field or the time zone changes. toString appends that date
 * to the Gregorian description.
 */
package app.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class PersianCalendar extends GregorianCalendar {
    public int day;
    public int month;
    public final String separator;
    public int year;

    public PersianCalendar() {
        super(TimeZone.getDefault(), Locale.getDefault());
        setTime(Calendar.getInstance().getTime());
        this.separator = "/";
    }

    /**
     * Pads values below 10 with a leading zero, so 7 becomes "07" and 12 stays "12".
     */
    public static String twoDigits(int i) {
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    // Recomputes the Persian year, month and day from the current time
    public final void recomputeFields() {
        long dayMillis = TimeConstants.DAY_MILLIS;
        long timeInMillis = getTimeInMillis();
        // Local time is used: the zone's offset at this instant is added before the day count is
        // taken, so the date rolls over at local midnight.
        long offset = (timeInMillis + getTimeZone().getOffset(timeInMillis)) - -210866803200000L;
        long days = ((long) Math.floor(((double) offset) / dayMillis)) - 1365393;
        // The day count is split into 12053-day blocks worth 33 years each, then into 1461-day
        // blocks worth 4 years each.
        long cycleYear = ((days / 12053) * 33) - 1595;
        long dayInCycle = days % 12053;
        long yearValue = ((dayInCycle / 1461) * 4) + cycleYear;
        long dayOfYear = dayInCycle % 1461;
        // Past day 365 of a 4-year block, the remainder is spread over further 365-day years.
        if (dayOfYear > 365) {
            yearValue += (dayOfYear - 1) / 365;
            dayOfYear = (dayOfYear - 1) % 365;
        }
        // Month is zero-based: the first six months have 31 days and the rest 30, so dayOfYear 40
        // gives month 1, day 10, and dayOfYear 200 gives month 6, day 15.
        if (dayOfYear < 186) {
            this.month = (int) (dayOfYear / 31);
            this.day = (int) ((dayOfYear % 31) + 1);
        } else {
            this.month = (int) (((dayOfYear - 186) / 30) + 6);
            this.day = (int) (((dayOfYear - 186) % 30) + 1);
        }
        // The fields are packed into one value and read back, with the year in the high bits and
        // the month and day in one byte each.
        long packed = (yearValue << 16) | (this.month << 8) | this.day;
        int yearPart = (int) (packed >> 16);
        int monthPart = (int) ((packed & 65280) >> 8);
        int dayPart = (int) (packed & 255);
        // Years at or below zero are shifted down by one, so there is no year 0.
        int adjustedYear = yearPart <= 0 ? yearPart - 1 : yearPart;
        this.year = adjustedYear;
        this.month = monthPart;
        this.day = dayPart;
    }

    @Override
    public final void set(int field, int value) {
        super.set(field, value);
        // Refreshed after every field change so the Persian fields never lag behind the Gregorian
        // ones.
        recomputeFields();
    }

    @Override
    public final void setTimeInMillis(long millis) {
        super.setTimeInMillis(millis);
        recomputeFields();
    }

    @Override
    public final void setTimeZone(TimeZone timeZone) {
        super.setTimeZone(timeZone);
        recomputeFields();
    }

    @Override
    public final String toString() {
        String obj = super.toString();
        // Drops the closing bracket of the Gregorian text so the Persian date can be added before
        // a new one; the month is shown one-based.
        String substring = obj.substring(0, obj.length() - 1);
        StringBuilder sb2 = new StringBuilder();
        sb2.append(twoDigits(this.year));
        sb2.append(this.separator);
        sb2.append(twoDigits(this.month + 1));
        sb2.append(this.separator);
        sb2.append(twoDigits(this.day));
        String sb3 = sb2.toString();
        return substring + ",PersianDate=" + sb3 + "]";
    }
}
