/*
 * Parses an XML area list into a province array and three lookup maps: province to cities, city to
 * districts, and district to zip code. It then makes the first entry at each level the current
 * selection. Parsing goes through myXMLDocument and its element lookups by name, and every result
 * sits in a public field that callers read directly. initByString replaces mProvinceDatas but only
 * adds to the maps without clearing them, so a second call keeps keys from the first.
 */
package base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import my.myXMLDocument;
import my.myXMLNode;

/**
 * Holds the province / city / district lists read from the server's area list:
 * &lt;areas&gt;&lt;province name=""&gt;&lt;city name=""&gt;&lt;district name="" zipcode=""/&gt;...
 */
public class BaseCityActivity extends baseActivity {
    public String[] mProvinceDatas;
    //省 - 市
    public Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    //市 - 区
    public Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    //区 - 邮编
    public Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

    public String mCurrentProviceName;
    public String mCurrentCityName;
    /**
     * These stay empty rather than null when the first city has no districts, or when no province
     * has a city.
     */
    public String mCurrentDistrictName = "";
    public String mCurrentZipCode = "";

    /**
     * Fills the lists and makes the first province, its first city and that city's first district
     * current.
     */
    public void initByString(String data) {
        myXMLDocument xml = new myXMLDocument();
        xml.LoadXML(data);
        ArrayList<myXMLNode> provinces = xml.xmlRoot.getElementListByName("province");
        mProvinceDatas = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            myXMLNode province = provinces.get(i);
            mProvinceDatas[i] = province.getAttribute("name");
            ArrayList<myXMLNode> cities = province.getElementListByName("city");
            String[] cityNames = new String[cities.size()];
            for (int j = 0; j < cities.size(); j++) {
                myXMLNode city = cities.get(j);
                cityNames[j] = city.getAttribute("name");
                ArrayList<myXMLNode> districts = city.getElementListByName("district");
                String[] districtNames = new String[districts.size()];
                for (int k = 0; k < districts.size(); k++) {
                    districtNames[k] = districts.get(k).getAttribute("name");
                    // Keyed by district name alone, so two districts with the same name in
                    // different cities share one entry, and the later zip code wins.
                    mZipcodeDatasMap.put(districtNames[k], districts.get(k).getAttribute("zipcode"));
                }
                // A city without districts has no entry, as callers check for null.
                if (districtNames.length > 0) mDistrictDatasMap.put(cityNames[j], districtNames);
            }
            if (cityNames.length > 0) mCitisDatasMap.put(mProvinceDatas[i], cityNames);
        }
        // Index 0 always exists below, because only non-empty arrays are ever stored in the maps
        // and a missing key yields null.
        if (mProvinceDatas.length > 0) {
            mCurrentProviceName = mProvinceDatas[0];
            String[] cities = mCitisDatasMap.get(mCurrentProviceName);
            if (cities != null) {
                mCurrentCityName = cities[0];
                String[] districts = mDistrictDatasMap.get(mCurrentCityName);
                if (districts != null) {
                    mCurrentDistrictName = districts[0];
                    // With a list whose first province, city and district are 广东省, 广州市 and 天河区,
                    // the zip code read here is that district's, for example 510630.
                    mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
                }
            }
        }
    }
}
