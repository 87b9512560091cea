package com.talrolor.clipboardcontents.models.schedule

import com.talrolor.clipboardcontents.R
import com.talrolor.clipboardcontents.bitLength
import java.util.Calendar
import java.util.Date

/**
 * Bitmask scheme:
 * -------
 * 31-18	: free
 * 17-13	: Hour
 * 12-7 	: Minute
 * 6		: Sunday
 * 5		: Saturday
 * 4		: Friday
 * 3		: Thursday
 * 2		: Wednesday
 * 1		: Tuesday
 * 0		: Monday
 */
class WeekSchedule (val hour: Int, val minute: Int, val days: Array<Weekday>) {

	companion object {
		/**
		 * Midnight on Monday only, since the private constructor sets hour 0, minute 0 and a
		 * single Monday.
		 */
		val defaultMask = WeekSchedule().encode()
	}
	constructor (mask: Int) : this(
			mask shr (bitLength(Weekday.values().last().mask) + bitLength(59)),
			(mask shr bitLength(Weekday.values().last().mask)) - ((mask shr ( bitLength(Weekday.values().last().mask) + bitLength(59) )) shl bitLength(59)),
			Weekday.values().filter { it.mask and mask == it.mask }.toTypedArray())

	private constructor (): this(0,0,arrayOf(Weekday.M))

	fun encode(): Int {
		val mask = days.fold(0) { mask, day -> mask or day.mask }
		// Shift widths come from the last enum entry's mask (the highest day bit), so reordering
		// Weekday changes the encoded layout.
		return (mask or (minute shl bitLength(Weekday.values().last().mask))) or (hour shl bitLength(Weekday.values().last().mask) + bitLength(59))
	}

	fun nextOccurrence(): Date {
		val cal = Calendar.getInstance()
		// weeks start on Monday, as the days are ordered, so no day is taken from the week before
		cal.firstDayOfWeek = Calendar.MONDAY
		cal.set(Calendar.MILLISECOND, 0)
		cal.set(Calendar.SECOND, 0)
		cal.set(Calendar.MINUTE, minute)
		cal.set(Calendar.HOUR_OF_DAY, hour)
		// Requires at least one day; an empty array throws here.
		cal.set(Calendar.DAY_OF_WEEK, days.first().calendarDay)

		var i = 0
		while(cal.time.before(Date())) {
			cal.set(Calendar.DAY_OF_WEEK, days[i % days.size].calendarDay)
			// once every day has been tried, move on to the following week
			if (i >= days.size) {
				cal.add(Calendar.WEEK_OF_YEAR, 1)
			}
			i++
		}
		return cal.time
	}

	/**
	 * This enum holds the bit value, the calendar day and the display name of a weekday used in the [WeekSchedule] mask.
	 */
	enum class Weekday(val mask: Int, val calendarDay: Int, val nameResId: Int) {
		/**
		 * Each mask must be a distinct single bit, since decoding tests each with a bitwise and.
		 */
		M(1 shl 0, Calendar.MONDAY, R.string.unit_weekday_monday),
		T(1 shl 1, Calendar.TUESDAY, R.string.unit_weekday_tuesday),
		W(1 shl 2, Calendar.WEDNESDAY, R.string.unit_weekday_wednesday),
		TH(1 shl 3, Calendar.THURSDAY, R.string.unit_weekday_thursday),
		F(1 shl 4, Calendar.FRIDAY, R.string.unit_weekday_friday),
		S(1 shl 5, Calendar.SATURDAY, R.string.unit_weekday_saturday),
		SU(1 shl 6, Calendar.SUNDAY, R.string.unit_weekday_sunday),
	}

}
