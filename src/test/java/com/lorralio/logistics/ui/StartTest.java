/*
 * Tests the Start screen in two cases: loading location and query data into the app and then
 * moving on to Login, and the dialog shown when the BackendServer is stopped. shownDialog waits
 * for a showing dialog other than a given one, so the second launch's dialog can be told apart
 * from the first.
 */
package com.lorralio.logistics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lorralio.logistics.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

public class StartTest extends AppTestBase {

    @Test
    public void loadsAssetsThenMovesToLogin() {
        // Nulling the app's data fields makes sure the values asserted below are loaded by this
        // launch.
        app.province = null;
        app.locationData = null;
        app.locationIndex = null;
        app.transQueryData = null;
        Start start = launch(Start.class);
        waitFor(start::isFinishing);
        assertEquals(5, app.province.size());
        assertEquals("江苏省", app.province.get(2).getName());
        assertEquals(5, app.locationData.optJSONArray("provinces").length());
        assertEquals("南京市", app.locationIndex.get("320100"));
        assertTrue(app.transQueryData.length() > 0);
        assertNotNull(follow(Login.class));
    }

    @Test
    public void noBackendOffersRetryOrExit() throws Exception {
        // The server stays stopped until the retry. The finally block starts it again so later
        // tests have a backend whatever fails here.
        BackendServer.stop();
        try {
            Start first = launch(Start.class);
            AlertDialog exit = shownDialog(null);
            TextView message = exit.findViewById(android.R.id.message);
            assertEquals("网络连接失败,您可能无法正常使用本软件", message.getText().toString());
            // OK on the failure dialog exits: the screen finishes without starting anything.
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(first::isFinishing);
            assertNull(nextStarted());

            Start start = launch(Start.class);
            AlertDialog retry = shownDialog(exit);
            BackendServer.start();
            // The negative button retries, and with the server back, Start moves on to Login.
            retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(start::isFinishing);
            follow(Login.class);
        } finally {
            BackendServer.start();
        }
    }

    private static AlertDialog shownDialog(AlertDialog old) {
        waitFor(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
