/*
 * Lets the user pick a province, then a city and optionally a county, from three side-by-side
 * lists, and turns the pick into a key/value result. Province data comes from the application
 * object. Clicking a province rebuilds the city list and empties the county list, and clicking a
 * city fills the county list. Each rebuild replaces that list's adapter, so the adapter's
 * selection marks reset with it. A city multi-select mode, held in a static flag on CityAdapter,
 * is toggled by long click; getFullFinalResult reads whichever mode is active and then resets to
 * the first province.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.R;
import com.lorralio.logistics.adapter.CityAdapter;
import com.lorralio.logistics.adapter.ProvinceAdapter;
import com.lorralio.logistics.adapter.TownAdapter;
import com.lorralio.logistics.model.City;
import com.lorralio.logistics.model.Province;
import com.lorralio.logistics.model.Town;
import com.lorralio.logistics.ui.InfoSearch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.KeyValue;
import org.apache.commons.collections4.keyvalue.DefaultKeyValue;
import org.json.JSONArray;

public class NewLocationDataView extends LinearLayout {

    /**
     * Type codes passed to setupSpinner; each one picks which adapter is built and which field
     * stores it.
     */
    private static final int MSG_PROVINCES = 0;
    private static final int MSG_CITYS = 1;
    private static final int MSG_TOWNS = 2;

    private List<Province> provinces;
    private List<City> citys;
    private List<Town> towns;
    private ListView mSperProe;
    private ListView mSperCity;
    private ListView mSperCounty;
    private String city_name;
    private String proe_name;
    private String town_name;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private TownAdapter townAdapter;
    private StringBuilder txt_address_display_builder;
    private TextView txt_address_display;
    /**
     * Selected indices into citys, provinces and towns; -1 means nothing is picked at that level.
     */
    private int curselect_city = -1;
    private int curselect_proe = -1;
    private int curselect_town = -1;
    private JSONArray mDataRoot;
    /**
     * Depth of the picker; above 2 the county list is shown and clickable, otherwise it is hidden.
     */
    private int mLevel;

    /**
     * @param level levels above 2 also show the county list
     */
    public NewLocationDataView(Context context, AttributeSet attrs, int level) {
        super(context, attrs);
        // Stored before setupControlls runs, because that method reads mLevel to decide whether
        // the county list is wired or hidden.
        mLevel = level;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.acitivity_common_choose_district, this, true);
        txt_address_display = (TextView) view.findViewById(R.id.txt_address_display);
        // clearStatus needs provinceAdapter, which setupControlls creates, so these two calls must
        // stay in this order.
        setupControlls();
        clearStatus();
    }

    public NewLocationDataView(Context context, int level) {
        this(context, null, level);
    }

    public NewLocationDataView(Context context) {
        // A depth of 3 shows all three lists.
        this(context, null, 3);
    }



    /**
     * Resets to the first province with no city or county picked: the city list is rebuilt for
     * province 0 and the county list is emptied. It needs at least one province, since
     * provinces.get(0) is read. MultiMode is static, so turning it off here affects every
     * CityAdapter; selectedItems is cleared on the new adapter that loadCityData just built.
     */
    public void clearStatus() {
        curselect_proe = 0;
        curselect_city = -1;
        curselect_town = -1;
        loadCityData(0);
        provinceAdapter.mCurSelect=0;
        provinceAdapter.notifyDataSetChanged();
        CityAdapter.MultiMode = false;
        cityAdapter.selectedItems.clear();
        cityAdapter.notifyDataSetChanged();
    }


    /**
     * Passing true shows a hint that long pressing the city list turns on multi-select; false
     * clears the text.
     */
    public void setUpDisplay(boolean tag) {
        if (tag)
            txt_address_display.setText("长按城市列表开启多选！");
        else txt_address_display.setText("");
    }

    public KeyValue getFullFinalResult() {
        return getFullFinalResult(" ");
    }

    /**
     * Builds the result from the current selection and calls clearStatus on every path, so a
     * second call with no new clicks gives the first province alone. In single mode the key is the
     * Integer id of the deepest picked level and the value joins the names, e.g. names P, C, T
     * with separator " " give "P C T" keyed by the county id. In multi mode the key is a String of
     * the picked city ids joined with no separator. The value is the province name, the separator,
     * then each city name followed by the separator, in HashSet order.
     */
    public KeyValue getFullFinalResult(String sepreator) {
        KeyValue kv = null;
        String value = "";
        String ids = "";

        Province province = provinces.get(curselect_proe);
        System.out.println("curselect_proe" + curselect_proe);
        if (province != null) {
            value += province.getName();
            ids += province.getId();
            kv = new DefaultKeyValue<Integer, String>(Integer.valueOf(province.getId()), value);
            // A city index of 0 or -1 skips both city branches, so the result is the province
            // alone.
            if (curselect_city > 0 && !CityAdapter.MultiMode) {
                value += sepreator;
                City city = citys.get(curselect_city);
                value += city.getName();
                kv = new DefaultKeyValue<Integer, String>(Integer.valueOf(city.getId()), value);
                ids += city.getId();

                if (curselect_town > 0) {
                    value += sepreator;
                    Town town = towns.get(curselect_town);
                    value += town.getName();
                    kv = new DefaultKeyValue<Integer, String>(Integer.valueOf(town.getId()), value);
                    ids += town.getId();
                }
                clearStatus();
                return kv;

            } else if (curselect_city > 0) {
                value += sepreator;
                String city_value = "";
                String city_ids = "";
                HashSet<Long> hs = cityAdapter.selectedItems;
                if (hs != null) {
                    for (Iterator<Long> i = hs.iterator(); i.hasNext(); ) {
                        Long t = i.next();
                        // Each stored position indexes citys, so the set must match the city list
                        // now shown.
                        City city = citys.get(t.intValue());
                        city_value = city_value + city.getName() + sepreator;
                        city_ids = city_ids + city.getId();
                        System.out.println(t.toString() + "value" + city_value);
                    }
                    kv = new DefaultKeyValue<String, String>(city_ids, city_value);
                }
            }

        }
        clearStatus();
        return kv;
    }

    /**
     * Points citys at the chosen province's cities and rebuilds the city list, empty when the
     * province has a null or empty list. The county list is always rebuilt empty, since no city is
     * picked yet.
     */
    private void loadCityData(int position) {

        citys = provinces.get(position).getCities();
        if (citys != null)
            System.out.println(citys.toArray().toString());
        if (citys != null && citys.size() != 0) {
            setupSpinner(mSperCity, citys, MSG_CITYS);
            setupSpinner(mSperCounty, new ArrayList<Town>(), MSG_TOWNS);
        } else {
            setupSpinner(mSperCity, new ArrayList<City>(), MSG_CITYS);
            setupSpinner(mSperCounty, new ArrayList<Town>(), MSG_TOWNS);
        }

    }

    /**
     * One listener serves all three lists and tells them apart by the ListView id.
     */
    private AdapterView.OnItemClickListener mItemSelectedListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.provinces:
                    // A new province drops any city and county pick before the city list is
                    // rebuilt.
                    curselect_proe = position;
                    curselect_city = -1;
                    curselect_town = -1;
                    provinceAdapter.mCurSelect=position;
                    provinceAdapter.notifyDataSetChanged();
                    loadCityData(position);
                    break;

                case R.id.cities:
                    curselect_city = position;
                    curselect_town = -1;
                    if (!CityAdapter.MultiMode) {
                        cityAdapter.mCurSelect=position;
                        cityAdapter.notifyDataSetChanged();
                        // The county list shows this city's counties, or is emptied when it has none.
                        towns = citys.get(position).getCounties();
                        if (towns != null && towns.size() != 0) {
                            setupSpinner(mSperCounty, towns, MSG_TOWNS);
                        } else {
                            setupSpinner(mSperCounty, new ArrayList<Town>(), MSG_TOWNS);
                        }
                    } else {
                        // In multi mode a click toggles the city's position in the set, e.g.
                        // clicking position 2 twice adds it and then removes it; the county list
                        // is kept empty while several cities can be picked.
                        if (cityAdapter.selectedItems.contains((long) position))
                            cityAdapter.selectedItems.remove((long) position);
                        else cityAdapter.selectedItems.add((long) position);
                        setupSpinner(mSperCounty, new ArrayList<City>(), MSG_TOWNS);
                        cityAdapter.notifyDataSetChanged();
                    }

                    break;
                case R.id.towns:
                    curselect_town = position;
                    townAdapter.mCurSelect=position;
                    townAdapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    private void setupControlls() {
        LogisticsApplication la = (LogisticsApplication) getContext().getApplicationContext();
        // The list reference is shared with the application object.
        provinces = la.province;

        // Province
        mSperProe = (ListView) findViewById(R.id.provinces);
        mSperProe.setOnItemClickListener(mItemSelectedListener);

        // Citys
        mSperCity = (ListView) findViewById(R.id.cities);
        mSperCity.setOnItemClickListener(mItemSelectedListener);
        mSperCity.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long click on the city list toggles multi-select, only when searching by destination
                if (InfoSearch.mSelectedId == R.id.et_search_destion) {
                    if (CityAdapter.MultiMode) {
                        Toast.makeText(getContext(), "关闭多选模式", Toast.LENGTH_LONG).show();
                        CityAdapter.MultiMode = false;
                        cityAdapter.selectedItems.clear();
                    } else {
                        Toast.makeText(getContext(), "开启多选模式", Toast.LENGTH_LONG).show();
                        // When multi-select turns on, the city already picked in single mode joins
                        // the set, unless it is the one just long-pressed or no city was picked.
                        if (cityAdapter.mCurSelect != position && cityAdapter.mCurSelect != AdapterView.INVALID_POSITION)
                            cityAdapter.selectedItems.add(cityAdapter.mCurSelect);
                        CityAdapter.MultiMode = true;
                    }
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        // Towns
        mSperCounty = (ListView) findViewById(R.id.towns);
        if (mLevel > 2) {
            mSperCounty.setOnItemClickListener(mItemSelectedListener);
        } else {
            mSperCounty.setVisibility(View.GONE);
        }
        // Initial adapter.
        setupSpinner(mSperProe, provinces, MSG_PROVINCES);

    }

    /**
     * Builds a fresh adapter for datas and stores it in the field that matches type; any other
     * type does nothing. datas is a raw List, so its elements must suit the adapter chosen.
     */
    private void setupSpinner(ListView listview, List datas, int type) {

        if (type == MSG_PROVINCES) {
            provinceAdapter = new ProvinceAdapter(getContext(), datas);
            listview.setAdapter(provinceAdapter);
        } else if (type == MSG_CITYS) {
            cityAdapter = new CityAdapter(getContext(), datas);
            listview.setAdapter(cityAdapter);
        } else if (type == MSG_TOWNS) {
            townAdapter = new TownAdapter(getContext(), datas);
            listview.setAdapter(townAdapter);
        }

    }


}
