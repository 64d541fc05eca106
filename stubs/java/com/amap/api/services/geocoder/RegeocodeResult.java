// Plain stand-in for the AMap SDK (part services.geocoder): com.amap.api.services.geocoder.RegeocodeResult
// (the code only implements the listener method that receives it; nothing here issues a reverse search).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
