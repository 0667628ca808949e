/*
 * Averages stationary, high-quality GPS/RTK fixes into one surveyed point, keeping all progress in
 * static fields between calls. Each call to acquisitionWithGPSData takes one report. Fixes that
 * pass the quality gate and stay within 1 m of the previous fix at low speed are summed, and when
 * ten have been summed their mean latitude, longitude and horizontal deviation are returned.
 * Rejected or repeated reports advance a timeout that clears the sums, and f_state clears them on
 * demand.
 */
package com.android.lib.ble.packet;

import java.util.HashMap;

/**
 * GPS数据采集器 gpS 点采集  state0  state1  state 2的处理
 */
public class SurveyGpsAcquisition {

    final static Integer MAX_SURVEY_PT = 10;
    final static Integer MAX_TIMEOUT_CNT = 60;
    final static double MAX_STD = 1.0;
    final static double MAX_SPD = 0.2;
    final static double MAX_AGE = 5.0;
    final static double R = 6.378137E6;

    public static int count;
    /**
     * The previous call's fix. All start at 0, so on a fresh start the first good fix lies far
     * from (0,0) and only seeds these values.
     */
    static double lat_last = 0;
    static double lon_last = 0;
    static double high_last = 0;
    static double hor_spd_last = 0;

    static double lat_sum = 0;
    static double lon_sum = 0;
    static double std_sum = 0;
    static Integer step_sum = 0;
    /**
     * Counts rejected or unchanged reports, capped at 1000; once it is above 60, the next call
     * starts the survey over.
     */
    static Integer timeout_cnt = 0;
    static Integer new_survey_flag = 0;//新标志点(true true)状态
    static Integer survey_status = 0;
    static int gps_ready_flag = 0;
    static double lat_survey = 0.0;//点采集的值
    static double lon_survey = 0.0;
    static double std_survey = 0.0;


    /**
     * 对数据进行最后处理
     */
    public static String[] acquisitionWithGPSData(HashMap<String, String> gpsRtkReport, boolean f_state) {
        // All nine keys must be present and numeric, or parsing throws.
        double lat = Double.parseDouble(gpsRtkReport.get("lat"));
        double lon = Double.parseDouble(gpsRtkReport.get("lon"));
        double high = Double.parseDouble(gpsRtkReport.get("high"));
        double hor_spd = Double.parseDouble(gpsRtkReport.get("hor_spd"));
        double lat_std = Double.parseDouble(gpsRtkReport.get("lat_std"));
        double lon_std = Double.parseDouble(gpsRtkReport.get("lon_std"));
        double diff_age = Double.parseDouble(gpsRtkReport.get("diff_age"));
        int solution_status = Integer.parseInt(gpsRtkReport.get("solution_status"));
        int position_type = Integer.parseInt(gpsRtkReport.get("position_type"));
        // Set on every call, so the accumulation test below always sees 1.
        new_survey_flag = 1;
        if (timeout_cnt > MAX_TIMEOUT_CNT || f_state) {//f_state ：是否开始新的点采集
            lat_sum = 0;
            lon_sum = 0;
            std_sum = 0;
            step_sum = 0;
            survey_status = 0;
            timeout_cnt = 0;
        }
        if (solution_status == 0 && position_type >= 17 && diff_age <= MAX_AGE &&
                lat_std < MAX_STD && lon_std < MAX_STD) {
            gps_ready_flag = 1;
            //计算与上一点的经纬度差
            double del_lon = lon - lon_last;
            // The longitude difference is wrapped into ±180; e.g. 179.9 minus -179.9 = 359.8
            // becomes -0.2.
            if (del_lon > 180) {
                del_lon = del_lon - 360;
            } else if (del_lon < -180) {
                del_lon = del_lon + 360;
            }
            double del_lat = lat - lat_last;
            if (del_lat > 360) {
                del_lat = del_lat - 360;
            } else if (del_lat < -360) {
                del_lat = del_lat + 360;
            }
            // 2 * PI * R 为地球周长
            double h_dis = 2 * Math.PI * R * Math.cos((Math.PI * lat) / 180) * (del_lon / 360);
            double v_dis = 2 * Math.PI * R * (del_lat / 360);
            //前后 lat lon high hor_spd 任一有变化时即为新数据
            if (lat != lat_last || lon != lon_last || high != high_last
                    || hor_spd != hor_spd_last) {
                //与上一点距离均小于1米且速度小于阈值时累加
                if (Math.abs(v_dis) < 1 && Math.abs(h_dis) < 1
                        && hor_spd < MAX_SPD
                        && new_survey_flag == 1) {
                    survey_status = 1;
                    lat_sum = lat_sum + lat;
                    lon_sum = lon_sum + lon;
                    // Each fix adds its horizontal standard deviation; e.g. 0.03 and 0.04 give
                    // 0.05.
                    std_sum = std_sum + Math.sqrt(lat_std * lat_std + lon_std * lon_std);
                    step_sum = step_sum + 1;//步数
                    if (step_sum >= MAX_SURVEY_PT) {//步数达到 10 计算平均值
                        lat_survey = lat_sum / step_sum;
                        lon_survey = lon_sum / step_sum;
                        std_survey = std_sum / step_sum;
                        survey_status = 2;
                        new_survey_flag = 0; //完成点采集

                    }
                } else {//重新开始采取点
                    survey_status = 0;

                    lat_sum = 0.0;
                    lon_sum = 0.0;
                    std_sum = 0.0;
                    step_sum = 0;
                }

            } else {
                // A report with no field changed counts toward the timeout instead of the average.
                if (timeout_cnt < 1000) {
                    timeout_cnt = timeout_cnt + 1;
                }
            }
        } else {
            if (timeout_cnt < 1000) {
                timeout_cnt = timeout_cnt + 1;
            }
            gps_ready_flag = 0;
        }
        lat_last = lat;
        lon_last = lon;
        high_last = high;
        hor_spd_last = hor_spd;
        // Returns [lat, lon, std] as strings once a point is complete, and null on every other
        // call.
        if (survey_status == 2) {//采集完成，返回采集的点
            survey_status = 0;
            String[] survey_pt = {String.valueOf(lat_survey), String.valueOf(lon_survey), String.valueOf(std_survey)};
            lat_survey = 0.0;
            lon_survey = 0.0;
            std_survey = 0.0;
            return survey_pt;
        } else {
            return null;
        }

    }

}
