/*
 * Parcelable.Creator that rebuilds CollectionVO objects by passing the Parcel to CollectionVO's
 * Parcel constructor, and allocates typed arrays of the requested size.
 */
package com.ixririx.minidar.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class CollectionVOCreator implements Parcelable.Creator<CollectionVO> {

    @Override
    public CollectionVO createFromParcel(Parcel source) {
        return new CollectionVO(source);
    }

    @Override
    public CollectionVO[] newArray(int size) {
        return new CollectionVO[size];
    }
}
