package com.zennovan.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a BannerAd from its Parcel.
 */
class BannerAdCreator implements Parcelable.Creator<BannerAd> {

	public BannerAd createFromParcel(Parcel in) {
		return new BannerAd(in);
	}

	public BannerAd[] newArray(int size) {
		return new BannerAd[size];
	}
}
