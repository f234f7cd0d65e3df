/*
 * Immutable, serializable value holding one reverse-geocoded place: city, county, province, a
 * formatted address, address, road and point of interest, plus longitude and latitude in degrees.
 * Only city, latitude and longitude have getters, so the other strings are read only through
 * equals, hashCode and toString. equals and hashCode cover the same nine fields, so equal
 * instances hash alike and the type can serve as a hash-map key.
 */
package app.almanac;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class GeocodeResult2 implements Serializable {
    private final String city;
    private final String county;
    private final String province;

    /**格式化地址 */
    private final String formattedAddress;

    private final String address;
    private final String road;
    private final String poi;

    private final double longitude;
    private final double latitude;

    /**
     * No argument is checked, so any string may be null, and equals, hashCode and toString all
     * accept nulls. Longitude comes before latitude in the parameter order.
     */
    public GeocodeResult2(String city, String county, String province, String formattedAddress, String address, String road, String poi, double longitude, double latitude) {
        this.city = city;
        this.county = county;
        this.province = province;
        this.formattedAddress = formattedAddress;
        this.address = address;
        this.road = road;
        this.poi = poi;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public final String getCity() {
        return this.city;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    /**
     * Strings are compared null-safely, so two null cities match. Doubles use Double.compare
     * rather than ==, which treats NaN as equal to NaN and 0.0 as different from -0.0, the same
     * way Double.hashCode behaves.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof GeocodeResult2)) {
                return false;
            } else {
                GeocodeResult2 other = (GeocodeResult2) o;
                if (!Intrinsics.areEqual(this.city, other.city)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.county, other.county)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.province, other.province)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.formattedAddress, other.formattedAddress)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.address, other.address)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.road, other.road)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.poi, other.poi)) {
                    return false;
                } else if (Double.compare(this.longitude, other.longitude) != 0) {
                    return false;
                } else {
                    return Double.compare(this.latitude, other.latitude) == 0;
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Standard 31-multiplier fold over the fields in declaration order, with a null string
     * contributing 0 and each double hashed as a boxed Double. Example: when all strings are null
     * and both coordinates are 0.0, every step yields 0, so the result is 0.
     */
    public int hashCode() {
        String value = this.city;
        int poiHash = 0;
        int partial = (value != null ? value.hashCode() : 0) * 31;
        value = this.county;
        int hash = (partial + (value != null ? value.hashCode() : 0)) * 31;
        value = this.province;
        hash = (hash + (value != null ? value.hashCode() : 0)) * 31;
        value = this.formattedAddress;
        hash = (hash + (value != null ? value.hashCode() : 0)) * 31;
        value = this.address;
        hash = (hash + (value != null ? value.hashCode() : 0)) * 31;
        value = this.road;
        hash = (hash + (value != null ? value.hashCode() : 0)) * 31;
        value = this.poi;
        if (value != null) {
            poiHash = value.hashCode();
        }

        hash = (hash + poiHash) * 31;
        Double boxed = this.longitude;
        partial = (hash + boxed.hashCode()) * 31;
        boxed = this.latitude;
        return partial + boxed.hashCode();
    }

    /**
     * The labels in this text are Geocoder and formatted_address rather than the class and field
     * names, so anything that matches on logged output must use these literals.
     */
    public String toString() {
        return "Geocoder(city=" + this.city + ", county=" + this.county + ", province=" + this.province + ", formatted_address=" + this.formattedAddress + ", address=" + this.address + ", road=" + this.road + ", poi=" + this.poi + ", longitude=" + this.longitude + ", latitude=" + this.latitude + ")";
    }
}
