/*
 * Drives KmActivity through its place dialog. It covers a search with empty fields, and province,
 * city and county picks by spinner position. It also checks the distance and info window after a
 * found route, the toast for a place the search doesn't know, and a city whose counties were
 * removed from the loaded data.
 */
package com.lorralio.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.lorralio.logistics.ui.KmActivity;
import com.lorralio.logistics.ui.More;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class KmActivityTest extends AppTestBase {

    /** Taps a place field and picks province, city and county positions in the place dialog. */
    private static void pick(KmActivity km, int field, int... positions) {
        // Tapping the field opens the place dialog, which is then the latest dialog shown.
        km.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int[] spinners = {R.id.sper_proe, R.id.sper_city, R.id.sper_county};
        // Each pick is settled before the next spinner is set, so whatever that selection posts
        // has run first. Positions not given leave the later spinners as they are.
        for (int i = 0; i < positions.length; i++) {
            ((Spinner) dialog.findViewById(spinners[i])).setSelection(positions[i]);
            settle();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String search(KmActivity km) {
        // Reset so that a search showing no toast returns null rather than an earlier toast's
        // text.
        ShadowToast.reset();
        km.findViewById(R.id.butn_search).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void kmPlansADrivingRouteBetweenPickedPlaces() {
        More more = launch(More.class);
        more.findViewById(R.id.meter).performClick();
        KmActivity km = follow(KmActivity.class);
        assertEquals("出发地或目的地不能为空", search(km));

        // Positions 2, 1, 1 give 江苏省 南京市 玄武区 in the loaded data; the destination picks only a
        // province and a city.
        pick(km, R.id.et_search_departure, 2, 1, 1);
        pick(km, R.id.et_search_destion, 3, 1);
        TextView from = km.findViewById(R.id.et_search_departure);
        assertEquals("江苏省 南京市 玄武区", from.getText().toString());
        assertEquals("浙江省 杭州市", ((TextView) km.findViewById(R.id.et_search_destion)).getText().toString());
        // null means the search raised no toast.
        assertNull(search(km));
        assertEquals("236公里", ((TextView) km.findViewById(R.id.et_search_keyword)).getText().toString());
        assertEquals(View.VISIBLE, km.findViewById(R.id.next).getVisibility());

        BaiduMap map = ((MapView) km.findViewById(R.id.map)).getMap();
        km.findViewById(R.id.next).performClick();
        assertEquals("从玄武区到杭州市", ((TextView) map.getInfoWindow().getView()).getText().toString());
        // The 1e-9 tolerance makes this an exact check of the map target after next.
        assertEquals(32.0507, map.getMapStatus().getTarget().latitude, 1e-9);
        // Stepping back shows the same info window text.
        km.findViewById(R.id.pre).performClick();
        assertEquals("从玄武区到杭州市", ((TextView) map.getInfoWindow().getView()).getText().toString());

        // every place the dialog offers is known to the route search; a place it doesn't know
        // can only be put into the field directly
        from.setText("火星");
        assertEquals("抱歉，未找到结果", search(km));
        // After a failed search, next is hidden and no info window remains.
        assertEquals(View.INVISIBLE, km.findViewById(R.id.next).getVisibility());
        assertNull(map.getInfoWindow());
    }

    @Test
    public void aCityWithoutCountiesDropsTheCountiesShownBefore() {
        // Edits the application's shared data before launch: city 2 of province 2 loses its
        // counties array.
        app.locationData.optJSONArray("provinces").optJSONObject(2).optJSONArray("cities")
                .optJSONObject(2).remove("counties");
        KmActivity km = launch(KmActivity.class);
        km.findViewById(R.id.et_search_departure).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pairs of spinner id and position: province 2, city 1, county 2, then city 2, which has
        // no counties.
        int[] picks = {R.id.sper_proe, 2, R.id.sper_city, 1, R.id.sper_county, 2, R.id.sper_city, 2};
        for (int i = 0; i < picks.length; i += 2) {
            ((Spinner) dialog.findViewById(picks[i])).setSelection(picks[i + 1]);
            settle();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The field shows only province and city, so the county picked under city 1 is not carried
        // over.
        assertEquals("江苏省 无锡市", ((TextView) km.findViewById(R.id.et_search_departure)).getText().toString());
    }
}
