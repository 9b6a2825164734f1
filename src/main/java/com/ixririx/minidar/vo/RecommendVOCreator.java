/*
 * Parcelable.Creator that rebuilds RecommendVO objects by passing the Parcel to RecommendVO's
 * Parcel constructor, and allocates typed arrays on request.
 */
package com.ixririx.minidar.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class RecommendVOCreator implements Parcelable.Creator<RecommendVO> {

    @Override
    public RecommendVO createFromParcel(Parcel source) {
        return new RecommendVO(source);
    }

    @Override
    public RecommendVO[] newArray(int size) {
        return new RecommendVO[size];
    }
}
