package areapicker;

import java.util.List;

/**
 * One province of the province.json asset, read by Gson:
 * {"name": "...", "city": [{"name": "...", "area": ["...", ...]}, ...]}.
 */
public class Province {

    private String name;
    private List<City> city;

    public String getName() {
        return name;
    }

    public List<City> getCityList() {
        return city;
    }

    /**
     * The picker shows a province through toString.
     */
    @Override
    public String toString() {
        return name;
    }

    public static class City {

        private String name;
        // may be missing or empty for a city without areas
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
