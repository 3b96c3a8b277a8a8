// Stand-in for Google Play's in-app review ReviewInfo (com.google.android.play.core.review).
package com.google.android.play.core.review;

public class ReviewInfo {
}
