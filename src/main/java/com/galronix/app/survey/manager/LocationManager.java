/*
 * Process-wide wrapper around an AMap location client that turns each location callback into a
 * LatLng posted on the default EventBus. getInstance lazily creates the single instance,
 * initLocation builds the client with getDefaultOption and attaches locationListener,
 * startLocation begins continuous updates, and destroyLocation releases the client. initLocation
 * must run before startLocation, and again after destroyLocation, because startLocation uses
 * mLocationClient directly. Successful fixes inside the AMap data area are converted with
 * PositionUtil before posting, and the in-China result is saved to SPUtils under "isInChina".
 */
package com.galronix.app.survey.manager;

import android.app.Application;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.blankj.utilcode.util.SPUtils;
import com.galronix.app.crm.commlib.bean.LatLng;
import com.galronix.app.crm.commlib.utils.LocationUtils;
import com.galronix.app.crm.commlib.utils.LogUtils;
import com.galronix.app.gs.lib.routeplan.bean.Gps;
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil;
import com.tencent.mars.xlog.Log;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class LocationManager implements Serializable {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LocationManager locationManager;
    private Application application;
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient;
    //声明AMapLocationClientOption对象
    private com.amap.api.location.AMapLocationClientOption mLocationOption;

    private LocationManager(Application application) {
        this.application = application;
    }


    /**
     * 双重验证获取实例
     *
     * @return
     */
    public static LocationManager getInstance(Application application) {
        // Only the first call's Application is kept; later calls return the existing instance and
        // ignore their argument.
        if (locationManager == null) {
            synchronized ((LocationManager.class)) {
                if (locationManager == null) {
                    locationManager = new LocationManager(application);
                }
            }
        }
        return locationManager;
    }


    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            LogUtils.e("onLocationChanged:" + loc);
            if (loc != null) {
                if (loc.getErrorCode() != 0) {
                    // On a failed fix the listener falls back to the LocationUtils location and
                    // still posts it as a LatLng, so subscribers may get a point even when AMap
                    // reports an error; nothing is posted if that fallback is null.
                    Location location = LocationUtils.getInstance(application).showLocation();
                    if (location != null) {
                        LatLng dataBean = new LatLng(location.getLatitude(), location.getLongitude());
                        EventBus.getDefault().post(dataBean);
                    }
                    StringBuffer sb = new StringBuffer();
                    //errCode等于0代表定位成功，其他的为定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + loc.getErrorCode() + "\n");
                    sb.append("错误信息:" + loc.getErrorInfo() + "\n");
                    sb.append("错误描述:" + loc.getLocationDetail() + "\n");
                    Log.e("MapViewModel", sb.toString());
                } else {
                    new CoordinateConverter(application);
                    // This static check decides whether coordinates are converted, and its result
                    // is written under the key "isInChina" in the default SPUtils store on every
                    // successful fix.
                    boolean isInChina = CoordinateConverter.isAMapDataAvailable(loc.getLatitude(), loc.getLongitude());
                    SPUtils.getInstance().put("isInChina", isInChina);
                    Log.e("Location", "isInChina:" + isInChina);
                    LatLng dataBean = new LatLng(loc.getLatitude(), loc.getLongitude());
                    if (isInChina) {
                        // Inside the area the AMap coordinates go through gcj_To_Gps84 and the
                        // returned WgLat and WgLon replace them; outside it the raw coordinates
                        // are posted unchanged.
                        Gps gps = PositionUtil.gcj_To_Gps84(loc.getLatitude(), loc.getLongitude());
                        dataBean.setLatitude(gps.getWgLat());
                        dataBean.setLongitude(gps.getWgLon());
                    }
                    EventBus.getDefault().post(dataBean);
                }
            } else {
                Log.e("MapViewModel", "\"定位失败，loc is null\"");
            }

        }
    };

    /**
     * initAmapLocation
     */
    public void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(application.getApplicationContext());
        mLocationOption = getDefaultOption();
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mLocationClient.setLocationListener(locationListener);
    }


    /**
     * 初始化定位参数
     *
     * @return 定位参数类
     */
    public AMapLocationClientOption getDefaultOption() {
        // Continuous high-accuracy mode with a fix every 2000 ms, a 30000 ms network timeout,
        // address lookup, Wi-Fi scanning and cached locations on, and GPS-first and sensors off.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //可选，设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // setLocationProtocol is static, so the HTTP choice is set on the option class as a whole
        // rather than on this option instance.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        return mOption;
    }

    /**
     * startLocation
     */
    public void startLocation() {
        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }


    /**
     * destroy
     */
    public void destroyLocation() {
        // Nulling the client after onDestroy makes a second call a no-op and means startLocation
        // needs a fresh initLocation first.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

}
