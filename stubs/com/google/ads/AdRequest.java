// Stand-in for the ad SDK's request: carries nothing, as no ad is fetched.
package com.google.ads;

public class AdRequest {
}
