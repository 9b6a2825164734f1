/*
 * Parcelable.Creator that rebuilds EventVO objects through EventVO's Parcel constructor and
 * supplies typed arrays of the requested size.
 */
package com.ixririx.minidar.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class EventVOCreator implements Parcelable.Creator<EventVO> {

    @Override
    public EventVO createFromParcel(Parcel source) {
        return new EventVO(source);
    }

    @Override
    public EventVO[] newArray(int size) {
        return new EventVO[size];
    }
}
