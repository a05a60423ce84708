/*
 * A plain holder for date and time fields, each defaulting to zero.
 */
package com.epson.munselllib;

public class EPSPMDateTimeInfo {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minutes;
    public int second;

    public EPSPMDateTimeInfo() {}
}
