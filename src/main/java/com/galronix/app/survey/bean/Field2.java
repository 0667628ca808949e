/*
 * Holds one surveyed plot: its ids, name, area, slope, crop and landform data, and its geometry as
 * Gson JSON of a MapPoint in allPointJson. The five-argument constructor and setAllPointJson with
 * its flag true run convertJsData, which parses that JSON into mapPoint and from it fills
 * borderData, barrierData, field_area, calibrateData and usedBorderPoint. The no-argument
 * constructor leaves all of these unset until convertJsData runs. createAsMixField and toMixField
 * copy the plot to and from the MixField storage record, and toShareField builds a protocol Field.
 * field_id "-" and localIndex -1 are the markers that tell local plots from submitted ones.
 */
package com.galronix.app.survey.bean;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.galronix.app.crm.commlib.config.AppConfig;
import com.galronix.app.crm.commlib.db.crops.LandFormType;
import com.galronix.app.crm.commlib.db.field.MixField;
import com.galronix.app.crm.commlib.db.require.Require;
import com.galronix.app.crm.commlib.utils.FileUtil;
import com.galronix.app.survey.require.jsonbean.CalibrateDataBean;
import com.galronix.app.survey.require.jsonbean.ObjectFormatManager;
import com.galronix.app.survey.util.FieldDebug;
import com.galronix.app.survey.util.Util;
import com.galronix.protocol.model.Field;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SerializedName annotations give Gson the JSON keys slope_rate, is_combine_poly, compoly_json
 * and update_at when a Field2 is written or read; the other fields keep their own names as keys.
 */
public class Field2 implements Serializable {

    /**
     * Holds -1 until set; highFieldConvertToLocalField and usedFieldToNewField set it to
     * CACHE_FIELD (2), and createAsMixField copies the stored mode.
     */
    public int mode = -1;
    private String base_location = "";
    private int is_used = 0;
    private String requireId = "0";
    private String requirement_id = "0";
    private String contractId = "";
    /**
     * "-" marks a plot that has no server id; isLocalField, isOnlneField and usedFieldToNewField
     * all test or reset this exact string.
     */
    private String field_id = "-";
    private String field_path = "";
    private String field_area = "0";
    private String field_name = "";
    private String barrier_path = "";
    private boolean isNeedUpdate;
    /**
     * -1 means the plot has no local slot; getMixFieldId and isLocalField branch on it.
     */
    private int localIndex = -1;
    /**
     * Gson JSON of a CalibrateDataBean built from the border points by mapPointToCalibrateData; it
     * keeps its old value when the border list is empty.
     */
    private String calibrateData = "";
    private boolean isNeedBind;
    private String localImgPath;
    private MapPoint mapPoint;
    private int offlineFlag = 0;
    /**
     * Set at the end of convertJsData to the list that mapPoint.getBorderPoint() returns.
     */
    private List<List<String>> usedBorderPoint;
    private CropShapeType cropShapeType;

    //默认 -1
    private int source = -1;

    //是否锁定
    private int lock;

    //是否共享
    private int shareState;

    private Double field_distance;

    /**
     * Flattened border in the form "x,y;x,y", written by mapPointConvertData.
     */
    private String borderData;
    /**
     * Flattened barriers in the form "x,y;x,y|x,y;x,y", with "|" between barrier polygons, written
     * by mapPointConvertData.
     */
    private String barrierData;
    private String correct_number;
    private int ch_type;

    //坡度和坡向
    private int slope;
    @SerializedName("slope_rate")
    private int slopeRate;
    private String crop_type;

    private String barrierError;//障碍物错误信息
    //参数
    private String paramJson;

    private String fieldPhoto;

    private String fatherId;
    @SerializedName("is_combine_poly")
    private int isCombinePoly;
    @SerializedName("compoly_json")
    private String comPolyJson;


    /**
     * Raw geometry JSON that convertJsData parses into mapPoint.
     */
    private String allPointJson;

    private String handDrawnRouteJson;//手绘轨迹

    private LandFormType landform;


    //更新时间
    @SerializedName("update_at")
    private long update_time;


    /**
     * If no photo path is stored yet, a new jpg name is made in the app's cache pictures
     * directory; otherwise the stored file is overwritten. The absolute path is then stored, so
     * later calls write to the same file.
     */
    public void updateFilePhoto(Bitmap bitmap) {
        File file = null;
        if (TextUtils.isEmpty(fieldPhoto)) {
            file = FileUtil.getCacheDirectory(AppConfig.getApplication(), Environment.DIRECTORY_PICTURES);
            file = new File(file, FileUtil.generateFileName("jpg"));
        } else {
            file = new File(fieldPhoto);
        }

        FileUtil.saveImageFile(bitmap, file.getAbsolutePath());
        setFieldPhoto(file.getAbsolutePath());

    }

    //普通地块
    public static final int COMMON_TYPE = 0;
    //高精地块
    public static final int HIGH_TYPE = 1;
    //高精RTK矫正地块
    public static final int RTK_TYPE = 5;

    /**
     * Leaves mapPoint and the fields derived from it empty; call setAllPointJson with true or
     * convertJsData before using the geometry.
     */
    public Field2() {
    }


    /**
     * The constructor already parses the MixField JSON and sets field_area from the border area,
     * but the assignment of field_area below then replaces it with the area stored in the
     * MixField.
     */
    public static Field2 createAsMixField(MixField mixField) {
        Field2 field2 = new Field2(mixField.getRequireId()
                , mixField.getContractId()
                , mixField.getName()
                , mixField.getLocalIndex()
                , mixField.getJson());

        //提交成功的地块会有id
        field2.setField_id(mixField.getFieldId());
        field2.setBarrierError(mixField.getBarrierError());
        field2.setCorrect_number(mixField.getCorrectValue());

        field2.setCh_type(mixField.getChType());
        field2.setFieldPhoto(mixField.getFieldPhoto());
        field2.setCrop_type(mixField.getCropType());

        field2.mode = (mixField.getMode());
        field2.field_area = (mixField.getFieldArea());

        field2.isNeedUpdate = (mixField.isNeedUpdate());
        field2.is_used = (mixField.getUserd());
        field2.update_time = (mixField.getUpdate_time());
        field2.slope = (mixField.getSlope());
        field2.slopeRate = (mixField.getSlopeRate());
        field2.paramJson = mixField.getParamJson();
        field2.source = mixField.getSource();
        field2.lock = mixField.getLock();
        field2.shareState = mixField.getShareState();
        field2.handDrawnRouteJson = mixField.getHandDrawnRouteJson();
        // Empty or missing type and landform ids and names become "", and missing values become
        // "0", so toMixField later writes back non-empty values.
        field2.setCropShapeType(new CropShapeType(
                (TextUtils.isEmpty(mixField.getType_id()) ? "" : mixField.getType_id())
                , (TextUtils.isEmpty(mixField.getType_name()) ? "" : mixField.getType_name())
                , (TextUtils.isEmpty(mixField.getType_value()) ? "0" : mixField.getType_value())
        ));

        field2.setLandform(new LandFormType(
                (TextUtils.isEmpty(mixField.getLandform_id()) ? "" : mixField.getLandform_id())
                , (TextUtils.isEmpty(mixField.getLandform_name()) ? "" : mixField.getLandform_name())
                , (TextUtils.isEmpty(mixField.getLandform_value()) ? "0" : mixField.getLandform_value())
        ));

        field2.setIsCombinePoly(mixField.getCombinePoly());
        field2.setComPolyJson(mixField.getComPolyJson());
        field2.setFatherId(mixField.getFatherId());
        field2.setOfflineFlag(mixField.getOfflineFlag());
        return field2;
    }

    public String getHandDrawnRouteJson() {
        return handDrawnRouteJson;
    }

    public void setHandDrawnRouteJson(String handDrawnRouteJson) {
        this.handDrawnRouteJson = handDrawnRouteJson;
    }

    public int getShareState() {
        return shareState;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSlope() {
        return slope;
    }

    public int getSlopeRate() {
        return slopeRate;
    }

    public void setSlope(int slope) {
        this.slope = slope;
    }

    public void setSlopeRate(int slopeRate) {
        this.slopeRate = slopeRate;
    }

    public String getFatherId() {
        return fatherId;
    }

    public void setFatherId(String fatherId) {
        this.fatherId = fatherId;
    }

    public String getBarrierError() {
        return barrierError;
    }

    public void setBarrierError(String barrierError) {
        this.barrierError = barrierError;
    }

    public String getFieldPhoto() {
        return fieldPhoto;
    }

    public void setFieldPhoto(String fieldPhoto) {
        this.fieldPhoto = fieldPhoto;
    }

    public LandFormType getLandform() {
        return landform;
    }

    public void setLandform(LandFormType landform) {
        this.landform = landform;
    }

    public String getParamJson() {
        return paramJson;
    }

    public void setParamJson(String paramJson) {
        this.paramJson = paramJson;
    }

    public String getCorrect_number() {
        return correct_number;
    }

    public void setCorrect_number(String correct_number) {
        this.correct_number = correct_number;
    }

    /**
     * convertJsData runs last because it reads allPointJson and writes the derived geometry
     * fields.
     */
    public Field2(String requireId, String contractId, String field_name, int localIndex, String allPointJson) {
        this.requireId = requireId;
        this.contractId = contractId;
        this.field_name = field_name;
        this.localIndex = localIndex;
        this.allPointJson = allPointJson;
        FieldDebug.e("本地地块原始数据", allPointJson);
        convertJsData();
    }

    public void setBase_location(String base_location) {
        this.base_location = base_location;
    }

    /**
     * JSON is tried first. Only when allPointJson is empty and field_path is set is mapPoint built
     * from this object by ObjectFormatManager; that path fills neither borderData, barrierData nor
     * field_area.
     */
    public void convertJsData() {
        if (!TextUtils.isEmpty(allPointJson)) {
            mapPoint = new Gson().fromJson(allPointJson, MapPoint.class);
            // Gson yields null for JSON such as "null", and returning here also skips the
            // calibration step and usedBorderPoint.
            if (mapPoint == null) return;
            mapPointConvertData();
            setField_area(mapPoint.getBorderArea());
        } else {
            if (!TextUtils.isEmpty(field_path)) {
                mapPoint = ObjectFormatManager.INSTANCE.Field2ToMapPoint(this);
            }
        }
        if (mapPoint != null) {
            mapPointToCalibrateData(mapPoint);
            usedBorderPoint = mapPoint.getBorderPoint();
        }
    }

    public int getOfflineFlag() {
        return offlineFlag;
    }

    public void setOfflineFlag(int offlineFlag) {
        this.offlineFlag = offlineFlag;
    }

    /**
     * mapPoint must be set before the call, because its border list is read without a null check.
     * The base location pair is appended as the last point, after all border points.
     */
    public List<List<String>> mergeBorderPointAndBasLocation() {
        List<List<String>> borderPoint = new ArrayList<>();
        MapPoint mapPoint = getMapPoint();
        List<List<String>> borderPoint1 = mapPoint.getBorderPoint();
        List<String> list = convertJsBasLocationData();
        borderPoint.addAll(borderPoint1);
        borderPoint.add(list);
        return borderPoint;
    }

    /**
     * Example: "116.3,39.9" gives ["116.3","39.9"]. "116.3" or an empty string gives ["-1","-1"],
     * and any parts after the second comma are dropped.
     */
    public List<String> convertJsBasLocationData() {
        String basLocation = getBasLocation();
        List<String> baseLoc = new ArrayList<>();
        if (TextUtils.isEmpty(basLocation)) {
            baseLoc.add("-1");
            baseLoc.add("-1");
        } else {
            String[] split = basLocation.split(",");
            if (split.length > 1) {
                baseLoc.add(split[0]);
                baseLoc.add(split[1]);
            } else {
                baseLoc.add("-1");
                baseLoc.add("-1");
            }
        }

        return baseLoc;
    }

    private void mapPointToCalibrateData(MapPoint mapPoint) {
        if (mapPoint == null) return;
        CalibrateDataBean calibrate = new CalibrateDataBean();
        // An empty border list leaves calibrateData as it was instead of writing an empty
        // calibration.
        if (mapPoint != null && !Util.INSTANCE.isEmpty(mapPoint.getBorderPoint())) {
            calibrate.setBorderPoint(mapPoint.getBorderPoint());
            calibrate.setDefaultCorrectValue();
            // setDefaultCorrectValue runs before serialising, so the stored JSON carries the
            // default correction along with the border points.
            calibrateData = new Gson().toJson(calibrate);
        }
    }

    /**
     * Re-serialises the current mapPoint so allPointJson includes any in-memory edits.
     */
    public void highFieldConvertToLocalField() {
        if (mapPoint == null) return;
        // Writing mapPoint back out keeps allPointJson in step with edits made through
        // getMapPoint.
        allPointJson = new Gson().toJson(mapPoint);
        // Runs only when mapPoint exists, so a plot with no geometry keeps its mode and ch_type.
        mode = CACHE_FIELD;
        ch_type = HIGH_TYPE;
    }

    /**
     * Moves this plot under another require as a new plot. field_id goes back to "-", the id of a
     * new plot, so isLocalField returns true afterwards.
     */
    public void usedFieldToNewField(int localIndex, Require require) {
        this.requireId = require.getId();
        this.contractId = require.getContract_id();
        this.localIndex = localIndex;
        this.mode = CACHE_FIELD;
        this.field_id = "-";
        // With a null mapPoint the old allPointJson is kept as it is.
        if (mapPoint != null) allPointJson = new Gson().toJson(mapPoint);
    }

    /**
     * Example: border [[1,2],[3,4]] becomes "1,2;3,4", and barriers [[[1,2],[3,4]],[[5,6]]] become
     * "1,2;3,4|5,6". Each coordinate gets a trailing comma, each point's last comma becomes ";",
     * and each polygon's last ";" becomes "|".
     */
    private void mapPointConvertData() {
        if (mapPoint == null) return;
        StringBuilder builderBorder = new StringBuilder();
        StringBuilder builderBarrier = new StringBuilder();
        List<List<String>> borderPoint = mapPoint.getBorderPoint();
        for (int i = 0; i < borderPoint.size(); i++) {
            List<String> lists = borderPoint.get(i); //一级
            for (int j = 0; j < lists.size(); j++) {
                builderBorder.append(lists.get(j) + ",");
            }
            // A point with no coordinates adds no comma, so no ";" is added for it either.
            if (builderBorder.toString().endsWith(",")) {
                int indexComma = builderBorder.length();
                builderBorder.deleteCharAt(indexComma - 1);
                builderBorder.append(";");
            }
        }

        // The loop leaves a ";" after the last point, so one final strip is needed.
        if (builderBorder.toString().endsWith(";")) {
            builderBorder.deleteCharAt(builderBorder.length() - 1);
        }

        List<List<List<String>>> barrierPoint = mapPoint.getBarrierPoint();
        for (int i = 0; i < barrierPoint.size(); i++) {
            List<List<String>> lists1 = barrierPoint.get(i); //一级
            for (int j = 0; j < lists1.size(); j++) {
                List<String> lists2 = lists1.get(j);//二级
                for (int k = 0; k < lists2.size(); k++) {
                    builderBarrier.append(lists2.get(k) + ",");//坐标
                }
                if (builderBarrier.toString().endsWith(",")) {
                    int indexComma = builderBarrier.length();
                    builderBarrier.deleteCharAt(indexComma - 1);
                    builderBarrier.append(";");
                }
            }
            // Closes one barrier polygon; the check also stops an empty polygon from adding a
            // stray "|".
            if (builderBarrier.toString().endsWith(";")) {
                int indexMark = builderBarrier.length();
                builderBarrier.deleteCharAt(indexMark - 1);
                builderBarrier.append("|");
            }
        }
        // Drops the "|" left after the last barrier polygon.
        if (builderBarrier.toString().endsWith("|")) {
            builderBarrier.deleteCharAt(builderBarrier.length() - 1);
        }

        setBorderData(builderBorder.toString());
        setBarrierData(builderBarrier.toString());

        FieldDebug.e("mapPointConvertData", "BorderData:" + getBorderData());
        FieldDebug.e("mapPointConvertData", "BarrierData:" + getBarrierData(), false);
    }

    public int isUsed() {
        return is_used;
    }

    public void setIsUsed(int is_used) {
        this.is_used = is_used;
    }

    public String getBasLocation() {
        return base_location;
    }

    public List<List<String>> getUsedBorderPoint() {
        return usedBorderPoint;
    }

    public void setUsedBorderPoint(List<List<String>> usedBorderPoint) {
        this.usedBorderPoint = usedBorderPoint;
    }

    /**
     * With isAutoConvertJs false only the raw JSON changes, and mapPoint, borderData and the other
     * derived fields keep their old values.
     */
    public void setAllPointJson(String allPointJson, boolean isAutoConvertJs) {
        this.allPointJson = allPointJson;
        if (isAutoConvertJs) convertJsData();
    }

    public int getIsCombinePoly() {
        return isCombinePoly;
    }

    public void setIsCombinePoly(int isCombinePoly) {
        this.isCombinePoly = isCombinePoly;
    }

    public String getComPolyJson() {
        return comPolyJson;
    }

    public void setComPolyJson(String comPolyJson) {
        this.comPolyJson = comPolyJson;
    }

    public String getCalibrateData() {
        return calibrateData;
    }

    public void setCalibrateData(String calibrateData) {
        this.calibrateData = calibrateData;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public String getBorderData() {
        return borderData;
    }

    public void setBorderData(String borderData) {
        this.borderData = borderData;
    }

    public String getBarrierData() {
        return barrierData;
    }

    public void setBarrierData(String barrierData) {
        this.barrierData = barrierData;
    }

    public String getCrop_type() {
        return crop_type;
    }

    public void setCrop_type(String crop_type) {
        this.crop_type = crop_type;
    }

    public String getAllPointJson() {
        return allPointJson;
    }

    /**
     * Stores the raw JSON without parsing it, so the derived geometry stays unchanged until
     * convertJsData runs.
     */
    public void setJson(String json) {
        this.allPointJson = json;
    }

    public String getRequireId() {
        return requireId;
    }

    public void setRequireId(String requireId) {
        this.requireId = requireId;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public int getCh_type() {
        return ch_type;
    }

    public void setCh_type(int ch_type) {
        this.ch_type = ch_type;
    }

    /**
     * Returns field_id, which is "-" until a submitted id is set.
     */
    public String getId() {
        return field_id;
    }

    public void setField_id(String field_id) {
        this.field_id = field_id;
    }

    public String getField_path() {
        return field_path;
    }

    public void setField_path(String field_path) {
        this.field_path = field_path;
    }

    public String getField_area() {
        return field_area;
    }

    public void setField_area(String field_area) {
        this.field_area = field_area;
    }

    public String getName() {
        return field_name;
    }

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    public String getBarrier_path() {
        return barrier_path;
    }

    public void setBarrier_path(String barrier_path) {
        this.barrier_path = barrier_path;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getRequirement_id() {
        return requirement_id;
    }

    public void setRequirement_id(String requirement_id) {
        this.requirement_id = requirement_id;
    }

    public boolean isNeedBind() {
        return isNeedBind;
    }

    public void setNeedBind(boolean needBind) {
        isNeedBind = needBind;
    }

    public String getLocalImgPath() {
        return localImgPath;
    }

    public void setLocalImgPath(String localImgPath) {
        this.localImgPath = localImgPath;
    }

    public CropShapeType getCropShapeType() {
        return cropShapeType;
    }

    public Double getField_distance() {
        return field_distance;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setField_distance(Double field_distance) {
        this.field_distance = field_distance;
    }

    public void setCropShapeType(CropShapeType cropShapeType) {
        this.cropShapeType = cropShapeType;
    }

    /**
     * The local index wins: localIndex 3 gives "3". With localIndex -1 and field_id "57" it gives
     * "57", and with an empty id it gives null.
     */
    public String getMixFieldId() {
        if (getLocalIndex() != -1) {
            return String.valueOf(getLocalIndex());
        } else {
            if (!TextUtils.isEmpty(getId())) {
                return getId();
            }
        }

        return null;
    }


    public static final int CACHE_FIELD = 2;
    public static final int ONLINE_FIELD = 1;

    /**
     * 是否为本地地块
     */
    public boolean isLocalField() {
        // Both markers must hold: a plot with a local slot but a real field_id is not treated as
        // local.
        return getLocalIndex() != -1 && "-".equals(field_id);
    }

    /**
     * 是否为在线地块
     */
    public boolean isOnlneField() {
        // Any field_id other than exactly "-" counts as online, so a plot with localIndex -1 and
        // field_id "-" is neither local nor online.
        return !TextUtils.equals("-", getId());
    }


    /**
     * The stored JSON is taken from mapPoint, not from allPointJson; with no mapPoint the
     * MixField's JSON is left unset.
     */
    public MixField toMixField() {
        MixField mixField = new MixField(getRequireId(), getLocalIndex(), getId());
        if (mapPoint != null) {
            mixField.setJson(new Gson().toJson(mapPoint));
        }
        mixField.setContractId(getContractId());
        mixField.setCorrectValue(getCorrect_number());

        //提交的错误信息
        mixField.setBarrierError(getBarrierError());

        mixField.setName(getName());
        mixField.setChType(getCh_type());
        mixField.setFieldPhoto(getFieldPhoto());
        mixField.setCropType(getCrop_type());

        mixField.setMode(mode);
        mixField.setUpdate_time((int) (getUpdate_time()));
        mixField.setCombinePoly(getIsCombinePoly());
        mixField.setComPolyJson(getComPolyJson());

        mixField.setSlope(getSlope());
        mixField.setSlopeRate(getSlopeRate());


        mixField.setParamJson(paramJson);

        mixField.setSource(source);
        mixField.setLock(lock);
        mixField.setShareState(shareState);
        mixField.setHandDrawnRouteJson(handDrawnRouteJson);

        // Shape and landform are copied only when they are set; createAsMixField always sets both.
        if (cropShapeType != null) {
            mixField.setType_id(cropShapeType.getType_id());
            mixField.setType_name(cropShapeType.getType_name());
            mixField.setType_value(cropShapeType.getValue());
        }

        if (landform != null) {
            mixField.setLandform_id(landform.getLandform_id());
            mixField.setLandform_name(landform.getLandform_name());
            mixField.setLandform_value(landform.getValue());
        }

        mixField.setNeedUpdate(isNeedUpdate);
        mixField.setFieldArea(field_area);

        //is_used 为 3 时传输为 0，并标记离线
        int used=is_used== 3 ? 0:is_used;
        mixField.setUserd(used);

        mixField.setFatherId(fatherId);
        // For other is_used values the plot's own offlineFlag passes through: is_used 1 with
        // offlineFlag 0 is stored as used 1 and flag 0.
        mixField.setOfflineFlag(is_used==3 ? 1:offlineFlag);
        return mixField;
    }

    /**
     * Compares the raw JSON text of the borderPoint, barrierPoint and isSort entries, so the same
     * points with different number formatting do not match. A missing key or invalid source JSON
     * throws a JSONException, which is caught, and false is returned.
     */
    public boolean isDotEqual(String source) {

        if (mapPoint == null) return false;

        String target = new Gson().toJson(mapPoint);

        JSONObject targetJson, sourceJson;
        boolean isEqual = false;

        try {
            targetJson = new JSONObject(target);
            sourceJson = new JSONObject(source);
            String targetBorder = targetJson.getString("borderPoint");
            String sourceBorder = sourceJson.getString("borderPoint");

            String targetBarrier = targetJson.getString("barrierPoint");
            String sourceBarrier = sourceJson.getString("barrierPoint");

            // getString turns the boolean into "true" or "false", so it can be compared as text
            // like the arrays.
            String targetSortBoolean = targetJson.getString("isSort");
            String sourceSortBoolean = sourceJson.getString("isSort");
            isEqual = (TextUtils.equals(targetBorder, sourceBorder) && TextUtils.equals(targetBarrier, sourceBarrier) && TextUtils.equals(targetSortBoolean, sourceSortBoolean));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        FieldDebug.d("MapViewModel", "相等判定:" + isEqual);

        return isEqual;

    }


    /**
     * Copies only ids, name, borderData, the combine flag, slope and update time; borderData is
     * set only after convertJsData has parsed allPointJson. It uses requirement_id, not requireId.
     */
    public Field toShareField() {
        Field field = new Field();

        field.setFieldId(this.field_id);
        field.setRequirementId(this.requirement_id);
        field.setFieldName(this.field_name);
        field.setBorderData(this.borderData);
        field.setCombinePoly(this.isCombinePoly);
        field.setSlope(this.slope);
        field.setSlopeRate(this.slopeRate);
        field.setUpdateAt(this.update_time);

        return field;
    }
}
