// Stand-in for Baidu location SDK: one location fix with the getters the app reads.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    /** No usable fix (no provider has a location, or location access is not granted). */
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeCriteriaException;
    private String time;
    private double latitude;
    private double longitude;
    private String coorType;
    private float radius;
    private float speed;
    private int satelliteNumber;
    private float direction;

    /** A fix taken from Android's location, or a failed one when location is null. */
    BDLocation(Location location, String coorType) {
        this.coorType = coorType;
        if (location == null) {
            return;
        }
        locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? TypeGpsLocation : TypeNetWorkLocation;
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(location.getTime()));
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        speed = location.getSpeed() * 3.6f; // km/h
        direction = location.getBearing();
        if (location.getExtras() != null) {
            satelliteNumber = location.getExtras().getInt("satellites");
        }
    }

    public int getLocType() {
        return locType;
    }

    /** Time of the fix as "yyyy-MM-dd HH:mm:ss", null when there is no fix. */
    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCoorType() {
        return coorType;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public float getDirection() {
        return direction;
    }

    /** The stand-in has no geocoder: no address. */
    public String getAddrStr() {
        return null;
    }

    /** The stand-in knows no mobile operator: 0 (unknown). */
    public int getOperators() {
        return 0;
    }
}
