/*
 * Fetches one banner ad from the server on a background thread and hands it to the banner view.
 * The request sends the stored preference values plus action and channel fields, and the reply is
 * read as UTF-8 text. The reply is parsed as JSON only when it contains both nextmessagecheck and
 * host. For a banner channel, the code fills a BannerAd, stores it on the view and posts the
 * view's show runnable. An empty reply, no reply, a failed request or a non-banner channel instead
 * stores an ad that carries only a refresh delay and posts the refresh runnable. Outcomes go to
 * the static ad status listener through the shared handler.
 */
package com.zennovan.android;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class BannerAdMessageFetcher implements Runnable {
	final BannerAdView view;

	BannerAdMessageFetcher(BannerAdView view) {
		this.view = view;
	}

	public void run() {
		try {
			// The new fields are inserted before the last element of the list, so the existing
			// last entry stays last. An empty list would make the index -1 and throw, and the
			// outer catch then treats the fetch as failed.
			List<NameValuePair> values = SetPreferences1373232242.setValues(this.view.context);
			// Test mode asks for a demo message instead of a live one.
			if (this.view.test) {
				values.add(values.size() - 1,
						new BasicNameValuePair("action", "getdemomessage"));
			} else {
				values.add(values.size() - 1, new BasicNameValuePair("action",
						"getmessage"));
			}
			values.add(values.size() - 1, new BasicNameValuePair("adchannel",
					"banner"));

			HttpEntity entity = HttpPostData1373232242.postData(values, this.view.context);
			if (entity != null) {
				InputStream in = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in, "UTF-8"));
				StringBuilder str = new StringBuilder();
				String line = null;
				try {
					// readLine drops line breaks, so the lines are joined with no separator; JSON
					// still parses this way.
					while ((line = reader.readLine()) != null) {
						str.append(line);
					}
				} finally {
					// The reader is closed in finally so the stream is released even if reading
					// throws.
					reader.close();
				}
				String rs = str.toString();

				Constants.LogNetworkServer(rs, this.view.context);
				BannerAd bannerAd = new BannerAd();
				// This substring check runs before any parsing. A reply missing either word is
				// never parsed and takes the empty-reply path below.
				if (rs.contains("nextmessagecheck") && rs.contains("host")) {
					try {

						JSONObject jso = new JSONObject(rs);

						bannerAd.setAdchannel(Service1373232242.getOptional(jso, "adchannel"));

						// Reporting the message id is best effort. A non-numeric id throws
						// NumberFormatException, which is swallowed, and the ad is still
						// processed.
						try {
							String messageIdStr = Service1373232242.getOptional(
									jso, "messageid");
							if (messageIdStr != null) {
								long messageId = Long.parseLong(messageIdStr);
								// The listener is checked before posting because the posted
								// runnable calls it without a null check.
								if (MiniMob1373232242.adStatusListener != null) {
									MiniMob1373232242.handler
											.post(new MessageServedRunnable(this,
													messageId));
								}
							}
						} catch (Throwable t) {
						}
						// Only these four channels produce a displayable ad. Any other channel
						// value, or no channel, goes to the else branch.
						if ("interstitialbanner"
								.equals(bannerAd.getAdchannel())
								|| "banner"
										.equals(bannerAd.getAdchannel())
								|| "bannerimage".equals(bannerAd
										.getAdchannel())
								|| "interstitialbannerimage"
										.equals(bannerAd.getAdchannel())) {
							// The value is in seconds, so "45" gives 45000; a missing or bad value
							// gives 60 seconds.
							long nextMessageCheckTime = 60 * 1000;
							try {
								nextMessageCheckTime = Long.parseLong(jso.get(
										"nextmessagecheck").toString()) * 1000;
							} catch (Exception e) {

							}
							bannerAd.setNextmessagecheck(nextMessageCheckTime);

							String expiryStr = Service1373232242.getOptional(jso,
									"expirytime");
							// Expiry stays unset when the field is absent or is not a number.
							if (expiryStr != null) {
								try {
									bannerAd.setExpirytime(Long
											.parseLong(expiryStr));
								} catch (Throwable t) {

								}
							}

							String hostStr = Service1373232242.getOptional(jso,
									"host");
							if (hostStr != null) {
								// A host in the reply is saved to preferences through setHost.
								SetPreferences1373232242.setHost(hostStr, this.view.context);
							}

							String showoptindialog = Service1373232242.getOptional(
									jso, "showoptindialog");
							String optinText = Service1373232242.getOptional(jso,
									"optindialogtext");
							// The opt-in flag is only ever set to true here, so a false or missing
							// value leaves the stored setting unchanged. The dialog text is saved
							// only together with a true flag.
							if ("true".equals(showoptindialog)) {
								SetPreferences1373232242.setShowOptinDialog(this.view.context, true);
								if (optinText != null) {
									SetPreferences1373232242.setOptinDialogText(this.view.context,
											optinText);
								}
							}
							bannerAd.setAdtype(Service1373232242.getOptional(jso,
									"adtype"));
							bannerAd.setCreativeId(Service1373232242.getOptional(
									jso, "creativeid"));
							// HTML banner channels take a page URL. Image channels take an image
							// URL and optional pixel sizes.
							if ("interstitialbanner".equals(bannerAd
									.getAdchannel())
									|| "banner"
											.equals(bannerAd.getAdchannel())) {
								bannerAd.setBannerurl(Service1373232242.getOptional(
										jso, "bannerurl"));
							} else if ("interstitialbannerimage"
									.equals(bannerAd.getAdchannel())
									|| "bannerimage".equals(bannerAd
											.getAdchannel())) {
								bannerAd.setBannerimageurl(Service1373232242
										.getOptional(jso, "bannerimageurl"));
								// Width and height are parsed separately, so a missing or bad
								// width does not stop the height from being read. A failed parse
								// leaves that field unset.
								try {
									bannerAd.setBannerWidth(Integer
											.parseInt(Service1373232242.getOptional(
													jso, "bannerwidth")));
								} catch (Throwable t) {

								}
								try {
									bannerAd.setBannerHeight(Integer
											.parseInt(Service1373232242.getOptional(
													jso, "bannerheight")));
								} catch (Throwable t) {

								}
							}

							// The click target fields depend on the ad type. Web and market use a
							// URL, call adds a phone number and a direct flag, and sms also adds a
							// message body. Other types set none of these fields.
							if ("web".equals(bannerAd.getAdtype())
									|| "market".equals(bannerAd
											.getAdtype())) {
								bannerAd.setUrl(Service1373232242.getOptional(jso,
										"url"));
							} else if ("call".equals(bannerAd.getAdtype())) {
								bannerAd.setPhonenumber(Service1373232242
										.getOptional(jso, "phonenumber"));
								bannerAd.setDirect(Service1373232242.getOptional(
										jso, "direct"));
								bannerAd.setUrl(Service1373232242.getOptional(jso,
										"url"));
							} else if ("sms".equals(bannerAd.getAdtype())) {
								bannerAd.setPhonenumber(Service1373232242
										.getOptional(jso, "phonenumber"));
								bannerAd.setSmsbody(Service1373232242.getOptional(
										jso, "smsbody"));
								bannerAd.setDirect(Service1373232242.getOptional(
										jso, "direct"));
								bannerAd.setUrl(Service1373232242.getOptional(jso,
										"url"));
							}

							// The ad is stored on the view before the show runnable is posted, so
							// that runnable finds it when it runs on the view's handler.
							this.view.ad = bannerAd;
							this.view.handler.post(this.view.showRunnable);
						} else {
							// A non-banner channel still honours the server's check interval; for
							// example, nextmessagecheck 120 gives 120000 ms, and a missing value
							// gives 60000.
							long nextMessageCheckTime = 60 * 1000;
							try {
								nextMessageCheckTime = Long.parseLong(jso.get(
										"nextmessagecheck").toString()) * 1000;
							} catch (Exception e) {

							}
							bannerAd.setNextmessagecheck(nextMessageCheckTime);
							this.view.ad = bannerAd;
							this.view.handler.post(this.view.refreshRunnable);
							if (MiniMob1373232242.adStatusListener != null) {
								MiniMob1373232242.handler
										.post(new BannerAdMessageNoneRunnable(this));
							}
						}
						// Tracking runs in both channel branches. In the else branch the creative
						// id was never set on this ad.
						Intent intent = new Intent(this.view.context,
								Service1373232242.class);
						intent.putExtra("type", "tracking");
						intent.putExtra("creativeid",
								bannerAd.getCreativeId());
						this.view.context.startService(intent);
					} catch (Exception e) {
						Constants.sendException(e);
					}
				} else {
					// Reusing the previous ad's interval means an empty reply retries on the same
					// schedule. With no previous ad, the retry delay is 60 seconds.
					if (this.view.ad != null) {
						bannerAd.setNextmessagecheck(this.view.ad
								.getNextmessagecheck());
					} else {
						bannerAd.setNextmessagecheck(60 * 1000);
					}
					this.view.ad = bannerAd;
					this.view.handler.post(this.view.refreshRunnable);
					if (MiniMob1373232242.adStatusListener != null) {
						MiniMob1373232242.handler
								.post(new BannerAdMessageEmptyRunnable(this));
					}
				}
			} else {
				BannerAd bannerAd = new BannerAd();
				if (this.view.ad != null) {
					bannerAd.setNextmessagecheck(this.view.ad
							.getNextmessagecheck());
				} else {
					bannerAd.setNextmessagecheck(60 * 1000);
				}
				this.view.ad = bannerAd;
				this.view.handler.post(this.view.refreshRunnable);
				if (MiniMob1373232242.adStatusListener != null) {
					MiniMob1373232242.handler.post(new BannerAdDemoNoneRunnable(
							this));
				}
			}
		} catch (Exception e) {
			// Any exception from building, sending or reading the request lands here. It takes the
			// same retry path as a missing reply and is then logged and reported.
			BannerAd bannerAd = new BannerAd();
			if (this.view.ad != null) {
				bannerAd.setNextmessagecheck(this.view.ad
						.getNextmessagecheck());
			} else {
				bannerAd.setNextmessagecheck(60 * 1000);
			}
			this.view.ad = bannerAd;
			this.view.handler.post(this.view.refreshRunnable);
			if (MiniMob1373232242.adStatusListener != null) {
				MiniMob1373232242.handler.post(new BannerAdFailedRunnable(this));
			}
			Constants.Log("Message Fetching Failed.....", e);
			Constants.sendException(e);
		}
		// Clearing the loader thread field marks this fetch as finished. The line runs after every
		// path that ends with a caught exception or none.
		this.view.loaderThread = null;
	}

}
