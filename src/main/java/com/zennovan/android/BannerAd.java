package com.zennovan.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ad description passed between components as a Parcel.
 */
public class BannerAd implements Parcelable {

	/**
	 * Raw Creator type; instances are built through BannerAdCreator.
	 */
	public static final Parcelable.Creator CREATOR = new BannerAdCreator();
	private String host;
	private long nextMessageCheck;
	private long expiryTime;
	private String creativeId;
	private String adType;
	private String url;
	private String phoneNumber; // call, sms
	private String smsBody;
	private String adChannel;
	private String bannerUrl;
	private String bannerImageUrl;
	private String direct;
	private int bannerWidth;
	private int bannerHeight;

	public BannerAd() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering either side corrupts
	 * every later field.
	 */
	BannerAd(Parcel in) {
		host = in.readString();
		nextMessageCheck = in.readLong();
		expiryTime = in.readLong();
		creativeId = in.readString();
		adType = in.readString();
		url = in.readString();
		phoneNumber = in.readString();
		smsBody = in.readString();
		adChannel = in.readString();
		bannerUrl = in.readString();
		bannerImageUrl = in.readString();
		direct = in.readString();
		bannerWidth = in.readInt();
		bannerHeight = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the adchannel
	 */
	public String getAdchannel() {
		return adChannel;
	}

	/**
	 * @return the adtype
	 */
	public String getAdtype() {
		return adType;
	}

	/**
	 * @return the bannerHeight
	 */
	public int getBannerHeight() {
		return bannerHeight;
	}

	/**
	 * @return the bannerWidth
	 */
	public int getBannerWidth() {
		return bannerWidth;
	}

	/**
	 * @return the bannerimageurl
	 */
	public String getBannerimageurl() {
		return bannerImageUrl;
	}

	/**
	 * @return the bannerurl
	 */
	public String getBannerurl() {
		return bannerUrl;
	}

	/**
	 * @return the creativeid
	 */
	public String getCreativeId() {
		return creativeId;
	}

	/**
	 * @return the direct
	 */
	public String getDirect() {
		return direct;
	}

	/**
	 * @return the expirytime
	 */
	public long getExpirytime() {
		return expiryTime;
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @return the nextmessagecheck
	 */
	public long getNextmessagecheck() {
		return nextMessageCheck;
	}

	/**
	 * @return the phonenumber
	 */
	public String getPhonenumber() {
		return phoneNumber;
	}

	/**
	 * @return the smsbody
	 */
	public String getSmsbody() {
		return smsBody;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param adchannel
	 *            the adchannel to set
	 */
	public void setAdchannel(final String adchannel) {
		adChannel = adchannel;
	}

	/**
	 * @param adtype
	 *            the adtype to set
	 */
	public void setAdtype(final String adtype) {
		adType = adtype;
	}

	/**
	 * @param bannerHeight
	 *            the bannerHeight to set
	 */
	public void setBannerHeight(final int bannerHeight) {
		this.bannerHeight = bannerHeight;
	}

	/**
	 * @param bannerWidth
	 *            the bannerWidth to set
	 */
	public void setBannerWidth(final int bannerWidth) {
		this.bannerWidth = bannerWidth;
	}

	/**
	 * @param bannerimageurl
	 *            the bannerimageurl to set
	 */
	public void setBannerimageurl(final String bannerimageurl) {
		bannerImageUrl = bannerimageurl;
	}

	/**
	 * @param bannerurl
	 *            the bannerurl to set
	 */
	public void setBannerurl(final String bannerurl) {
		bannerUrl = bannerurl;
	}

	/**
	 * @param creativeid
	 *            the creativeid to set
	 */
	public void setCreativeId(final String creativeid) {
		creativeId = creativeid;
	}

	/**
	 * @param direct
	 *            the direct to set
	 */
	public void setDirect(final String direct) {
		this.direct = direct;
	}

	/**
	 * @param expirytime
	 *            the expirytime to set
	 */
	public void setExpirytime(final long expirytime) {
		expiryTime = expirytime;
	}

	/**
	 * @param host
	 *            the host to set
	 */
	public void setHost(final String host) {
		this.host = host;
	}

	/**
	 * @param nextmessagecheck
	 *            the nextmessagecheck to set
	 */
	public void setNextmessagecheck(final long nextmessagecheck) {
		nextMessageCheck = nextmessagecheck;
	}

	/**
	 * @param phonenumber
	 *            the phonenumber to set
	 */
	public void setPhonenumber(final String phonenumber) {
		phoneNumber = phonenumber;
	}

	/**
	 * @param smsbody
	 *            the smsbody to set
	 */
	public void setSmsbody(final String smsbody) {
		smsBody = smsbody;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(final String url) {
		this.url = url;
	}

	/**
	 * Order must match the Parcel constructor: host, two longs, ten strings, then width and
	 * height.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(host);
		dest.writeLong(nextMessageCheck);
		dest.writeLong(expiryTime);
		dest.writeString(creativeId);
		dest.writeString(adType);
		dest.writeString(url);
		dest.writeString(phoneNumber);
		dest.writeString(smsBody);
		dest.writeString(adChannel);
		dest.writeString(bannerUrl);
		dest.writeString(bannerImageUrl);
		dest.writeString(direct);
		dest.writeInt(bannerWidth);
		dest.writeInt(bannerHeight);
	}

}
