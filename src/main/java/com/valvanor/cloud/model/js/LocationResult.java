/*
 * Result adding latitude and longitude, both 0.0 until set, to the inherited status.
 */
package com.valvanor.cloud.model.js;

public class LocationResult extends JSResult {
    public double latitude;
    public double longitude;

    public LocationResult(boolean isSucc) {
        super(isSucc);
    }
}
