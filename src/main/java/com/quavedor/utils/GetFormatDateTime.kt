/*
 * Converts date and time strings between fixed text layouts with java.text.SimpleDateFormat,
 * mostly from the yyyy-MM-dd form into US-style, name-bearing or single-field output. Nearly every
 * method parses the input with one pattern into a Date, formats that Date with a second pattern,
 * prints the result to standard output and returns it. On a ParseException these methods hand back
 * the input string unchanged, so a caller cannot tell a failed conversion from one whose output
 * equals its input. Unless a method sets a zone, both formatters use the JVM default time zone and
 * locale. Three helpers do arithmetic instead: an hour difference between clock times, a
 * decimal-hours to "Xhr Ymin" converter, and a duration printer that returns nothing.
 */
package com.quavedor.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Holds no state: each method builds its own formatters on every call, so no SimpleDateFormat
 * instance is shared between calls and they may run in any order. Parsing is lenient by default,
 * so an out-of-range field such as month 13 rolls into the next year instead of failing.
 * parse(String) reads from the start of the text and ignores anything after a matching prefix, so
 * "2024-03-05 10:00:00" passed to a yyyy-MM-dd method is read as March 5.
 */
object GetFormatDateTime {
    fun getFormatTime(startTime: String): String {

        try {
            // Converts 24-hour clock text to 12-hour text: "13:45:00" parses to 13:45 on the epoch
            // day and formats as "01:45 PM", with the AM/PM marker taken from the default locale.
            // Both formatters share the default zone, so the clock time is not shifted.
            val df = SimpleDateFormat("HH:mm:ss")
            //Date/time pattern of desired output date
            val outputformat = SimpleDateFormat("hh:mm a")
            val date1: Date?


            var output = ""


            date1 = df.parse(startTime)


            output = outputformat.format(date1)


            println("Time Display: " + outputformat.format(date1))


            return output + ""
        } catch (pe: ParseException) {
            return startTime
        }

    }

    fun getFormatDate(startTime: String): String {

        try {
            // Reorders the date fields: "2024-03-05" becomes "03/05/2024". The day is read and
            // printed in the same default zone, so it stays the same calendar day.
            val df = SimpleDateFormat("yyyy-MM-dd")
            //Date/time pattern of desired output date
            val outputformat = SimpleDateFormat("MM/dd/yyyy")
            val date1: Date?


            var output = ""


            date1 = df.parse(startTime)


            output = outputformat.format(date1)


            println("Time Display: " + outputformat.format(date1))


            return output + ""
        } catch (pe: ParseException) {
            return startTime
        }

    }

    fun getYEARDate(date: String): String {

        try {
            // Keeps only the four-digit year: "2024-03-05" gives "2024".
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            //Date/time pattern of desired output date
            val outputformat = SimpleDateFormat("yyyy")
            val date1: Date?


            var output = ""

            date1 = sdf.parse(date)

            output = outputformat.format(date1)


            println("Date Display: " + outputformat.format(date1))


            return output + ""
        } catch (pe: ParseException) {
            return date
        }

    }

    fun getMONTHDate(date: String): String {

        try {
            // Keeps only the two-digit month number: "2024-03-05" gives "03".
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            //Date/time pattern of desired output date
            val outputformat = SimpleDateFormat("MM")
            val date1: Date?


            var output = ""

            date1 = sdf.parse(date)

            output = outputformat.format(date1)


            println("Date Display: " + outputformat.format(date1))


            return output + ""
        } catch (pe: ParseException) {
            return date
        }

    }

    fun getDAYDate(date: String): String {

        try {
            // Keeps only the two-digit day: "2024-03-05" gives "05".
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            //Date/time pattern of desired output date
            val outputformat = SimpleDateFormat("dd")
            val date1: Date?


            var output = ""

            date1 = sdf.parse(date)

            output = outputformat.format(date1)


            println("Date Display: " + outputformat.format(date1))


            return output + ""
        } catch (pe: ParseException) {
            return date
        }

    }

    fun getFormatDateTime(date: String): String {

        try {
            // The input uses slashes and a 24-hour time. "2024/03/05 14:30:00" becomes "Tue, 5 Mar
            // 2024 14:30:00 +0000" when the default zone is UTC, because Z prints the default
            // zone's offset for that instant. Day and month names come from the default locale.
            val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            //Date/time pattern of desired output date
            val outputformat = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z")
            val date1: Date?


            var output = ""

            date1 = sdf.parse(date)


            output = outputformat.format(date1)


            println("Date Display: " + outputformat.format(date1))


            return output + ""
        } catch (pe: ParseException) {
            return date
        }

    }

    fun getFullFormatDateTime(date: String): String {

        try {
            // The input carries no time, so the parsed Date is local midnight and the output shows
            // midnight: "Mar 05, 2024" becomes "Mar 05, 2024 12:00 AM". The MMM text must match
            // the default locale's short month names, or parsing fails and the input comes back.
            val sdf = SimpleDateFormat("MMM dd, yyyy")
            //Date/time pattern of desired output date
            val outputformat = SimpleDateFormat("MMM dd, yyyy hh:mm a")
            val date1: Date?


            var output = ""

            date1 = sdf.parse(date)


            output = outputformat.format(date1)


            println("Date Display: " + outputformat.format(date1))


            return output + ""

        } catch (pe: ParseException) {
            return date
        }

    }

    fun getFormatDateTimeTo24Hrs(date: String): String {

        try {
            // Performs the same yyyy-MM-dd to MM/dd/yyyy reordering as getFormatDate; no time
            // field is read or written.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            //Date/time pattern of desired output date
            val outputformat = SimpleDateFormat("MM/dd/yyyy")
            val date1: Date?


            var output = ""

            date1 = sdf.parse(date)


            output = outputformat.format(date1)


            println("Date Display: " + outputformat.format(date1))


            return output + ""
        } catch (pe: ParseException) {
            return date
        }

    }

    fun getFormatBirthDate(date: String): String {

        try {
            // Same conversion as getFormatDate: "1990-12-31" becomes "12/31/1990".
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            //Date/time pattern of desired output date
            val outputformat = SimpleDateFormat("MM/dd/yyyy")
            val date1: Date?


            var output = ""

            date1 = sdf.parse(date)


            output = outputformat.format(date1)


            println("Date Display: " + outputformat.format(date1))


            return output + ""
        } catch (pe: ParseException) {
            return date
        }

    }

    fun getFormatJoinDate(date1: String): String {
        // Both formatters use Locale.ENGLISH, so English short month names are accepted whatever
        // the device locale. "Mar 05, 2024" becomes "03,05,2024", with commas rather than slashes.
        val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH)
        val newFormat = SimpleDateFormat("MM,dd,yyyy", Locale.ENGLISH)
        try {
            var format: String? = null

            format = newFormat.format(sdf.parse(date1))
            return format
        } catch (e: ParseException) {

            // After the stack trace is printed, control falls through to return the input
            // unchanged.
            e.printStackTrace()
        }

        return date1


    }

    fun getFormatJoinMonth(date: String): String {

        try {
            // Gives the same two-digit month as getMONTHDate.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            //Date/time pattern of desired output date
            val outputformat = SimpleDateFormat("MM")
            val date1: Date?


            var output = ""

            date1 = sdf.parse(date)


            output = outputformat.format(date1)


            println("Date Display: " + outputformat.format(date1))


            return output + ""
        } catch (pe: ParseException) {
            return date
        }

    }

    fun getFormatJoinDay(date: String): String {

        try {
            // Gives the same two-digit day as getDAYDate.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            //Date/time pattern of desired output date
            val outputformat = SimpleDateFormat("dd")
            val date1: Date?


            var output = ""

            date1 = sdf.parse(date)

            output = outputformat.format(date1)


            println("Date Display: " + outputformat.format(date1))


            return output + ""
        } catch (pe: ParseException) {
            return date
        }

    }

    fun getFormatJoinYear(date: String): String {

        try {
            // Gives the same four-digit year as getYEARDate.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            //Date/time pattern of desired output date
            val outputformat = SimpleDateFormat("yyyy")
            val date1: Date?


            var output = ""

            date1 = sdf.parse(date)

            output = outputformat.format(date1)


            println("Date Display: " + outputformat.format(date1))


            return output + ""
        } catch (pe: ParseException) {
            return date
        }

    }

    fun getMonthDate(date: String): String {

        try {
            // MMMM prints the full month name in the default locale, so "2024-03-05" gives "March"
            // under English, where getMONTHDate gives "03".
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            //Date/time pattern of desired output date
            val outputformat = SimpleDateFormat("MMMM")
            val date1: Date?


            var output = ""

            date1 = sdf.parse(date)

            output = outputformat.format(date1)


            println("Date Display: " + outputformat.format(date1))


            return output + ""
        } catch (pe: ParseException) {
            return date
        }

    }

    fun getDateYear(date: String): String {
        // Goes the other way from the ISO methods: "Mar 05, 2024" becomes "2024-03-05". Month
        // names are matched against the default locale, unlike getFormatJoinDate.
        val sdf = SimpleDateFormat("MMM dd, yyyy")
        val newFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            val currentDatePlus = sdf.parse(date)
            println("currentDatePlus =========>" + currentDatePlus)
            return newFormat.format(currentDatePlus)
        } catch (e: ParseException) {
            e.printStackTrace()
            return date
        }


    }

    fun getTimeDifference(str_time1: String, str_time2: String): String {
        // Both times are parsed onto the same epoch day in the default zone, so their millisecond
        // difference is the clock gap. Integer division by 3,600,000 truncates toward zero:
        // "09:00:00" to "17:30:00" is 30,600,000 ms and gives "8", and swapping the arguments
        // gives "-8".
        val format = SimpleDateFormat("HH:mm:ss")
        var diffHours: Long = 0
        try {
            val d1: Date?
            val d2: Date?
            d1 = format.parse(str_time1)
            d2 = format.parse(str_time2)
            //in milliseconds
            val diff = d2.time - d1.time

            diffHours = diff / (60 * 60 * 1000)
            // The day count printed here is 0 for two clock times within one day, since their gap
            // is under 86,400,000 ms.
            println("Difference In Days: " + diff / (24 * 60 * 60 * 1000))

        } catch (e: Exception) {
            // Any exception, including a parse failure, leaves diffHours at 0, so the method
            // returns "0" rather than the input.
            e.printStackTrace()
        }

        return diffHours.toString()
    }

    fun getHrMinFromStr(str: String): String {


        println("getHrMinFromStr===>>>" + str)
        var str0 = str
        try {
            // Reads the text as decimal hours; a non-numeric string throws, the empty catch
            // swallows it, and the input is returned as is.
            val total_hr = java.lang.Double.parseDouble(str0)
            val Minhour = 60.0
            // Total minutes: "1.75" gives 105.0.
            var decpartVal = total_hr * Minhour
            var DecimalH = 0
            // split total minutes into whole hours and remaining minutes
            if (decpartVal >= Minhour) {
                // Splits into whole hours and leftover minutes: 105 becomes 1 and 45, giving "1hr
                // 45min". Below 60 minutes the hour stays 0, so "0.5" gives "0hr 30min".
                DecimalH = (decpartVal / Minhour).toInt()
                decpartVal = decpartVal % Minhour
            }
            // toInt drops fractional minutes, so "1.01" (about 60.6 minutes) gives "1hr 0min".
            val intdec = decpartVal.toInt()
            str0 = DecimalH.toString() + "hr " + intdec.toString() + "min"
        } catch (e: Exception) {

        }

        return str0
    }


    fun getDate(date: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // The input is read as midnight UTC and printed in UTC as well, so the date stays the
        // input's in every time zone; the weekday and month names follow the default locale.
        sdf.timeZone = TimeZone.getTimeZone("Etc/UTC")
        // EEEE prints the full weekday name: "2024-03-05" becomes "Tuesday,Mar 05,2024" under
        // English, with no space after either comma.
        val newFormat = SimpleDateFormat("EEEE,MMM dd,yyyy")
        newFormat.timeZone = sdf.timeZone
        try {
            val currentDatePlus = sdf.parse(date)
            println("currentDatePlus =========>" + currentDatePlus)
            return newFormat.format(currentDatePlus)
        } catch (e: ParseException) {
            e.printStackTrace()
            println("currentDatePlus =========>" + Unit)
            e.printStackTrace()
            return date
        }


    }

    fun getMonthYear(date: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        sdf.timeZone = TimeZone.getTimeZone("Etc/UTC")
        // Same UTC handling as getDate but without the weekday: "2024-03-05" becomes "Mar
        // 05,2024".
        val newFormat = SimpleDateFormat("MMM dd,yyyy")
        newFormat.timeZone = sdf.timeZone
        try {
            val currentDatePlus = sdf.parse(date)
            println("currentDatePlus =========>" + currentDatePlus)
            return newFormat.format(currentDatePlus)
        } catch (e: ParseException) {
            e.printStackTrace()
            println("currentDatePlus =========>" + Unit)
            e.printStackTrace()
            return date
        }


    }

    /**
     * convert from yyyy-MM-dd to dd MMMM yyyy
     */
    fun getDateMonth(date: String): String {

        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            //Date/time pattern of desired output date
            val outputformat = SimpleDateFormat("dd MMMM yyyy")
            val date1: Date?


            var output = ""

            date1 = sdf.parse(date)

            output = outputformat.format(date1)


            println("Date Display: " + outputformat.format(date1))


            return output + ""
        } catch (pe: ParseException) {
            return date
        }


    }


    fun changegmtformat(date: String): String {
        // The timestamp is read as UTC, but newFormat keeps the default zone, so the printed date
        // is the local one. For example, "2024-03-05 23:30:00" in a UTC+2 zone is 01:30 local time
        // on March 6 and prints "Wed 06 Mar 2024".
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("Etc/UTC")
        val newFormat = SimpleDateFormat("EEE dd MMM yyyy")
        try {
            val currentDatePlus = sdf.parse(date)
            println("currentDatePlus =========>" + currentDatePlus)
            return newFormat.format(currentDatePlus)
        } catch (e: ParseException) {
            e.printStackTrace()
            return date
        }
    }

    fun getMMDDYYFormat(date: String): String {
        // Has the same UTC-to-default-zone shift as changegmtformat, printed as comma-separated
        // numbers. In a UTC-5 zone, "2024-03-05 02:00:00" gives "03,04,2024".
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("Etc/UTC")
        val newFormat = SimpleDateFormat("MM,dd,yyyy")
        try {
            val currentDatePlus = sdf.parse(date)
            println("currentDatePlus =========>" + currentDatePlus)
            return newFormat.format(currentDatePlus)
        } catch (e: ParseException) {
            e.printStackTrace()
            println("currentDatePlus =========>" + Unit)
            e.printStackTrace()
            return date
        }
    }

    fun getMMDDYYFromYYYYMMDDFormat(date: String): String {
        // Takes date-only input with both formatters in UTC, so the day is not shifted:
        // "2024-03-05" gives "03,05,2024".
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        sdf.timeZone = TimeZone.getTimeZone("Etc/UTC")
        val newFormat = SimpleDateFormat("MM,dd,yyyy")
        newFormat.timeZone = sdf.timeZone
        try {
            val currentDatePlus = sdf.parse(date)
            println("currentDatePlus =========>" + currentDatePlus)
            return newFormat.format(currentDatePlus)
        } catch (e: ParseException) {
            e.printStackTrace()
            println("currentDatePlus =========>" + Unit)
            e.printStackTrace()
            return date
        }
    }



    /**
     * Splits the millisecond gap by successive division and remainder. 90,061,000 ms gives 1 day,
     * then 3,661,000 left gives 1 hour, 61,000 gives 1 minute and 1,000 gives 1 second. Kotlin's /
     * and % truncate toward zero, so an endDate before startDate prints every nonzero part as
     * negative. Nothing is returned.
     */
    fun printDifference(startDate: Date, endDate: Date) {
        //milliseconds
        val different = endDate.time - startDate.time

        println("startDate : $startDate")
        println("endDate : $endDate")
        println("different : $different")

        val secondsInMilli: Long = 1000
        val minutesInMilli = secondsInMilli * 60
        val hoursInMilli = minutesInMilli * 60
        val daysInMilli = hoursInMilli * 24

        val elapsedDays = different / daysInMilli
        val different1 = different % daysInMilli

        val elapsedHours = different1 / hoursInMilli
        val different2 = different1 % hoursInMilli

        val elapsedMinutes = different2 / minutesInMilli
        val different3 = different2 % minutesInMilli

        val elapsedSeconds = different3 / secondsInMilli

        System.out.printf(
            "%d days, %d hours, %d minutes, %d seconds%n",
            elapsedDays,
            elapsedHours, elapsedMinutes, elapsedSeconds
        )

    }

    fun getUSADate(date: String): String {
        // Runs the same code as getMMDDYYFromYYYYMMDDFormat and produces the same output for every
        // input.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        sdf.timeZone = TimeZone.getTimeZone("Etc/UTC")
        val newFormat = SimpleDateFormat("MM,dd,yyyy")
        newFormat.timeZone = sdf.timeZone
        try {
            val currentDatePlus = sdf.parse(date)
            println("currentDatePlus =========>" + currentDatePlus)
            return newFormat.format(currentDatePlus)
        } catch (e: ParseException) {
            e.printStackTrace()
            println("currentDatePlus =========>" + Unit)
            e.printStackTrace()
            return date
        }
    }

    fun getMMMDDYYFormat(date: String): String {
        // Reads a UTC timestamp and shows it as a short-month date in the default zone.
        // "2024-03-05 02:00:00" prints "Mar 04,2024" in a UTC-5 zone and "Mar 05,2024" in UTC.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("Etc/UTC")
        val newFormat = SimpleDateFormat("MMM dd,yyyy")
        try {
            val currentDatePlus = sdf.parse(date)
            println("currentDatePlus =========>" + currentDatePlus)
            return newFormat.format(currentDatePlus)
        } catch (e: ParseException) {
            e.printStackTrace()
            println("currentDatePlus =========>" + Unit)
            e.printStackTrace()
            return date
        }
    }
}
