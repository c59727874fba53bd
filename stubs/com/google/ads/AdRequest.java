/*
 * Stand-in for the ad service's ad request (com.google.ads), which is not rebuilt here: it
 * carries nothing, since the stand-in AdView loads no ads.
 */
package com.google.ads;

public class AdRequest {
}
