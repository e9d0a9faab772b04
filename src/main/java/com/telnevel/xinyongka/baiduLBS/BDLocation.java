/*
 * Wraps the Baidu location SDK. The constructor builds a LocationClient, configures it for
 * high-accuracy, GPS-enabled fixes with address details, requests a fix every 3500 ms, and starts
 * it. Each fix goes to the inner listener. The listener stores the province, the district plus
 * street, and the city. It copies province and city into the static User fields and then passes
 * all three to the caller's callback. The client stops once a fix carries a city; until then it
 * keeps reporting, and stopLocation stops it from outside.
 */
package com.telnevel.xinyongka.baiduLBS;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.utils.StringUtils;

public class BDLocation {

    /**
     * Created in the constructor; the inner listener also uses it to stop updates once a city
     * arrives.
     */
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener ;
    /**
     * Province, city and address hold the latest values the listener saw and persist between
     * fixes, so a fix without a city leaves the earlier city in place.
     */
    private String province;
    private String city;
    private String addrDetail;
    /**
     * Caller's callback; when null, fixes still update the fields and User but nobody is notified.
     */
    private BDloactionListener mListener;
    private BDLocation instance;

    public BDLocation(Context context,BDloactionListener listener) {
        myListener  = new MyLocationListener();
        if (mLocationClient == null){
            mListener = listener;
            //声明LocationClient类
            mLocationClient = new LocationClient(context);
            LocationClientOption option = new LocationClientOption();
            //可选，设置定位模式，默认高精度
//LocationMode.Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

            //可选，设置返回经纬度坐标类型，默认gcj02
//gcj02：国测局坐标；
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；
//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
            option.setCoorType("gcj02");

            //可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次，默认为0
//如果设置非0，需设置1000ms以上才有效
            option.setScanSpan(3500);

            //可选，设置是否使用gps，默认false
//使用高精度和仅用设备两种定位模式的，参数必须设置为true
            option.setOpenGps(true);

            //可选，设置是否需要地址描述
            option.setIsNeedAddress(true);

            //可选，设置是否需要设备方向结果
            option.setNeedDeviceDirect(false);

            //设置返回的地址类型
               option.setAddrType("all");

            mLocationClient.setLocOption(option);
//需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用

//调用LocationClient的registerLocationListener方法注册定位监听函数
            mLocationClient.registerLocationListener(myListener);

            // Started only after the options and listener are set, so the first fix already uses
            // this configuration.
            mLocationClient.start();

        }
    }

    /**
     * Any exception thrown by stop is caught and dropped, and nothing is done when no client
     * exists.
     */
    public void stopLocation() {
        if (mLocationClient != null) {
            try {
                mLocationClient.stop();
            } catch (Exception e) {

            }
        }
    }

    /*
    * 定位监听类
    * */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(com.baidu.location.BDLocation location) {
            // A null location is ignored: no fields change and no callback fires.
            if (location != null) {
                //获取省份
               province = location.getProvince() == null ? "" : location.getProvince();
               // Either part may be null; a missing part is left out.
               addrDetail = StringUtils.tos(location.getDistrict())+StringUtils.tos(location.getStreet());
               // Province reaches User on every fix, even one with no city.
               User.province = province;
                // Only a fix with a city updates city and stops the client; without one the 3500
                // ms requests continue.
                if (location.getCity() != null) {
                    location.getProvince();
                    //获取城市
                    city = location.getCity() == null ? "" : location.getCity();
                    User.city = city;
                    mLocationClient.stop();
                }
                // Fires on every non-null fix, so the city passed here may still be null or left
                // over from an earlier fix.
                if (mListener != null){
                    mListener.finish(province,city,addrDetail);
                }
            }
        }
    }

    /**
     * The third argument of finish is the district followed by the street, not coordinates.
     */
    public interface BDloactionListener {
        void finish(String province,String city,String location);
    }

}
