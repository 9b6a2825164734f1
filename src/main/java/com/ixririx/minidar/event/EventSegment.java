/*
 * Describes one piece of an event placed on a grid: a row, a column span from leftCol to rightCol,
 * and whether the piece holds the event's start or end. The constructor sets only those five
 * values; level, cellOffset, size and the event are filled in later through setters and stay 0 or
 * null until then. SegmentComparator orders segments by their events.
 */
package com.ixririx.minidar.event;

public class EventSegment {

    private int row;
    private int leftCol;
    private int rightCol;
    private int level;
    private boolean start;
    private boolean end;

    private int cellOffset;

    private int size;

    /**
     * SegmentComparator reads start time and duration from this event, so it must be set before
     * segments are sorted.
     */
    private Event event;

    public EventSegment(int row, int leftCol, int rightCol,
                        boolean start, boolean end) {
        this.row = row;
        this.leftCol = leftCol;
        this.rightCol = rightCol;
        this.start = start;
        this.end = end;
    }

    public int getCellOffset() {
        return cellOffset;
    }


    public Event getEvent() {
        return event;
    }

    public int getLeftCol() {
        return leftCol;
    }

    public int getLevel() {
        return level;
    }

    public int getRightCol() {
        return rightCol;
    }

    public int getRow() {
        return row;
    }

    public int getSize() {
        return size;
    }

    public boolean isEnd() {
        return end;
    }

    public boolean isStart() {
        return start;
    }

    public void setCellOffset(int cellOffset) {
        this.cellOffset = cellOffset;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setLeftCol(int leftCol) {
        this.leftCol = leftCol;
    }


    public void setLevel(int level) {
        this.level = level;
    }

    public void setRightCol(int rightCol) {
        this.rightCol = rightCol;
    }


    public void setRow(int row) {
        this.row = row;
    }


    public void setSize(int size) {
        this.size = size;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    /**
     * Reads the event's display name, so the event must be set before this is called.
     */
    @Override
    public String toString() {
        return "Segment [title=" + event.getDisplayName() + "size=" + size + ", level=" + level + "]";
    }
}
