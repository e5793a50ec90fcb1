/*
 * Turns the server's publish dates into the titles shown on the issue screens.
 */
package com.garretor.gogetterapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Dates for the issue screens.
 */
public class Util {

    // "2017-03-01" gives "March 2017"; other text comes back unchanged.
    public static String getCoverFormatDate(String date) {
        try {
            // The month name follows the device's default locale. parse reads from the start of
            // the text, so a string that does not begin with yyyy-MM-dd fails.
            return new SimpleDateFormat("MMMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
