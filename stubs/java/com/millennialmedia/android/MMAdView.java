/*
 * Stand-in for the Millennial Media SDK's ad view. ShowBannerAds only declares a field of this
 * type, so it is a type and nothing more.
 */
package com.millennialmedia.android;

public class MMAdView {
}
