// Stand-in for the mobile ads library (an ad service, not rebuilt here): a banner request.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
