/*
 * Checks the region pickers built from the app's province tree. LocationSelect narrows cities and
 * then counties as a province and then a city are tapped. Activity_choose_district shows the
 * province list in all three of its lists, and More opens MyCarPort for a car-owner user type.
 * names builds every adapter view with getView, so it reads all entries whatever is laid out on
 * screen.
 */
package com.lorralio.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.lorralio.logistics.model.City;
import com.lorralio.logistics.ui.Activity_choose_district;
import com.lorralio.logistics.ui.LocationSelect;
import com.lorralio.logistics.ui.More;
import com.lorralio.logistics.ui.MyCarPort;

import java.lang.reflect.Field;

import org.junit.Test;

public class PickerScreensTest extends AppTestBase {

    /**
     * Five provinces, each followed by a comma as names produces them.
     */
    private static final String PROVINCES = "北京市,上海市,江苏省,浙江省,广东省,";

    /** The names a list shows, each followed by a comma. */
    private static String names(Activity screen, int list) {
        ListView lv = screen.findViewById(list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh view for each entry, so scrolling and
            // recycling don't affect the result.
            sb.append(texts(lv.getAdapter().getView(i, null, lv)).trim()).append(',');
        }
        return sb.toString();
    }

    private static void tap(Activity screen, int list, int position) {
        ListView lv = screen.findViewById(list);
        // The view passed is newly built, not an attached child, so the item listener must go by
        // position.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    @Test
    public void locationSelectCascadesFromProvinceToCounty() {
        LocationSelect screen = launch(LocationSelect.class);
        assertEquals(PROVINCES, names(screen, R.id.provinces));
        // Before any tap the first province's cities are listed, with a whole-city entry first,
        // and the county list is empty.
        assertEquals("全市,东城区,朝阳区,", names(screen, R.id.cities));
        assertEquals("", names(screen, R.id.towns));
        tap(screen, R.id.provinces, 2);
        assertEquals("全省,南京市,无锡市,", names(screen, R.id.cities));
        tap(screen, R.id.cities, 1);
        assertEquals("全市,玄武区,秦淮区,", names(screen, R.id.towns));
    }

    @Test
    public void aCityWithoutCountiesEmptiesTheCountyList() throws Exception {
        // Reflection clears the counties field of one city in the shared app model, so the screen
        // meets a city without a county list.
        Field counties = City.class.getDeclaredField("counties");
        counties.setAccessible(true);
        counties.set(app.province.get(2).getCities().get(2), null);
        LocationSelect screen = launch(LocationSelect.class);
        tap(screen, R.id.provinces, 2);
        // Tapping a city that has counties first fills the county list, so the empty result
        // afterwards shows the list was cleared and not simply never filled.
        tap(screen, R.id.cities, 1);
        tap(screen, R.id.cities, 2);
        assertEquals("", names(screen, R.id.towns));
    }

    @Test
    public void chooseDistrictListsTheProvincesThreeTimes() {
        Activity_choose_district screen = launch(Activity_choose_district.class);
        assertEquals(PROVINCES, names(screen, R.id.provinces));
        assertEquals(PROVINCES, names(screen, R.id.cities));
        assertEquals(PROVINCES, names(screen, R.id.towns));
    }

    @Test
    public void carportOpensFromMoreForCarOwners() {
        // The user type is stored before More is launched; this test expects type 0 to reach the
        // car port.
        app.storeUserType("0");
        More more = launch(More.class);
        more.findViewById(R.id.tbr_more_mycarport).performClick();
        MyCarPort carport = follow(MyCarPort.class);
        assertTrue(texts(carport.getWindow().getDecorView()).contains("我的车库\n"));
    }
}
