// Stand-in for the Baidu location SDK's BDLocation: one fix (province, city, district, street).
package com.baidu.location;

public class BDLocation {

    private final String province, city, district, street;

    public BDLocation(String province, String city, String district, String street) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public String getStreet() { return street; }
}
