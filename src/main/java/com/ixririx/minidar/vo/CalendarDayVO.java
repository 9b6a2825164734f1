/*
 * Mutable holder for one calendar cell: year, month and day numbers, three flags and an optional
 * holiday label, all set and read through plain accessors that do no range checks.
 */
package com.ixririx.minidar.vo;

public class CalendarDayVO {
    private int year;
    private int month;
    private int day;
    /**
     * inMonth, selected and inEvent start as false and the three ints start at 0 until their
     * setters run.
     */
    private boolean inMonth;
    private boolean selected;
    private boolean inEvent;
    /**
     * Stays null unless setHoliday is called, so anything reading the label must handle null.
     */
    private String holiday;

    public int getDay() {
        return day;
    }

    public String getHoliday() {
        return holiday;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public boolean isInEvent() {
        return inEvent;
    }

    public boolean isInMonth() {
        return inMonth;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public void setInEvent(boolean inEvent) {
        this.inEvent = inEvent;
    }

    public void setInMonth(boolean inMonth) {
        this.inMonth = inMonth;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
