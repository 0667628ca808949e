/*
 * Loads a province, city and area hierarchy from the "province.json" asset, flattens it into three
 * parallel nested lists, and shows them in a three-column linked options picker. All loading
 * happens in the constructor: getJson reads the asset text, parseData maps each array element to a
 * Province with Gson, and the loop copies the names into the city and area lists. Show builds a
 * new picker on each call and turns the three selected indexes back into names for the listener.
 * Read or parse failures only print a stack trace, so the lists can end up empty.
 */
package areapicker;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;

public class AreaPicker {
    private Context context;
    private PickerSelectListener mSelectListener;

    /**
     * The three lists share indexes: mCityList.get(i) holds the city names of province i, and
     * mAreaList.get(i).get(j) holds the area names of city j in that province, which is the
     * nesting setPicker needs for linked columns.
     */
    private ArrayList<Province> mProvinceList = new ArrayList<>();
    private ArrayList<ArrayList<String>> mCityList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> mAreaList = new ArrayList<>();

    public AreaPicker(Context context, PickerSelectListener listener) {
        this.context = context;
        mSelectListener = listener;
        ArrayList<Province> provinces = parseData(getJson(context, "province.json"));
        mProvinceList = provinces;
        for (int i = 0; i < provinces.size(); i++) {
            ArrayList<String> jsonCityList = new ArrayList<>();
            ArrayList<ArrayList<String>> jsonAreaList = new ArrayList<>();
            // 遍历该省份的所有城市
            for (int j = 0; j < provinces.get(i).getCityList().size(); j++) {
                jsonCityList.add(provinces.get(i).getCityList().get(j).getName());
                ArrayList<String> jsonAreaListTemp = new ArrayList<>();
                // A city whose area list is null or empty gets one "" entry, so its third column
                // still has an item at index 0; picking it passes "" to the listener as the area.
                if (provinces.get(i).getCityList().get(j).getArea() == null || provinces.get(i).getCityList().get(j).getArea().size() == 0) {
                    jsonAreaListTemp.add("");
                } else {
                    // 遍历该城市的所有地区 area下面的一级数组
                    for (int n = 0; n < provinces.get(i).getCityList().get(j).getArea().size(); n++) {
                        // AreaName area下面的一级数组的元素
                        String AreaName = provinces.get(i).getCityList().get(j).getArea().get(n);
                        jsonAreaListTemp.add(AreaName);
                    }
                }
                jsonAreaList.add(jsonAreaListTemp);
            }
            mCityList.add(jsonCityList);
            mAreaList.add(jsonAreaList);
        }
    }

    public void Show() {
        OptionsPickerView pvOptions =
                new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The column indexes address the lists built in the constructor directly,
                        // for example options (2, 0, 3) gives province 2, its first city and that
                        // city's fourth area.
                        mSelectListener.onSelectArea(mProvinceList.get(options1).getName(), mCityList.get(options1).get(options2), mAreaList.get(options1).get(options2).get(options3));
                    }
                }).setTitleText("城市选择").setDividerColor(Color.BLACK)//设置分割线的颜色
                        .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                        .setContentTextSize(18)//设置分割线之间的字体大小
                        .build();


        // Argument order must follow nesting depth: provinces, then cities per province, then
        // areas per city.
        pvOptions.setPicker(mProvinceList, mCityList, mAreaList);//县级
        pvOptions.show();
    }

    public interface PickerSelectListener {
        void onSelectArea(String provice, String city, String area);
    }

    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            // readLine drops the line terminators, so the lines are joined with nothing between
            // them.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On failure the text read so far, possibly empty, is still returned, and parseData
            // then yields whatever it can parse from it.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public ArrayList<Province> parseData(String result) {
        ArrayList<Province> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // Each element is turned back into a string and mapped onto Province by Gson; an
                // element that is not an object makes optJSONObject return null, and the exception
                // that follows ends the loop, keeping only the provinces parsed before it.
                Province entity = gson.fromJson(data.optJSONObject(i).toString(), Province.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
