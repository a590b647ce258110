// Stand-in for Google Mobile Ads' com.google.ads.mediation.AbstractAdViewAdapter (the adapter that
// mediation uses for AdMob's own banner, interstitial and native ads). Mobile Ads can't run here; the
// app's code only names the type, so the stand-in has no members.
package com.google.ads.mediation;

public abstract class AbstractAdViewAdapter {
}
