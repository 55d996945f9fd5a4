// Stand-in for Google Mobile Ads: AdSize, the banner sizes (BANNER is 320x50 dp, SMART_BANNER the full width); tokens only.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
