/*
 * Stand-in for the Google Mobile Ads SDK's AdValue, the value of a paid impression (none of its
 * members are read).
 */
package com.google.android.gms.ads;

public class AdValue {
}
