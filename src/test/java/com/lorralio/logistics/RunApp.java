package com.lorralio.logistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: with the backend stand-in running, starts the manifest's launcher
 * activity, follows the screens it opens until the app settles, and prints the screen shown.
 */
public class RunApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        Activity screen = launch(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class));
        Intent next;
        do {
            settle();
            next = nextStarted();
            if (next != null) {
                screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            }
        } while (next != null);
        System.out.println("== screen: " + screen.getClass().getName());
        System.out.println(texts(screen.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            System.out.println(texts(dialog.getWindow().getDecorView()));
        }
    }
}
