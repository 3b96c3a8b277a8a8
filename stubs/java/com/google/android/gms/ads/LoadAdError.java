// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms.ads): an ad request was not filled.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
