/*
 * Mutable holder for a date and time kept as five separate int fields with plain getters and
 * setters; nothing checks ranges, so any int is accepted and every field starts at 0.
 */
package com.ixririx.minidar.vo;

public class DateTimeVO {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
