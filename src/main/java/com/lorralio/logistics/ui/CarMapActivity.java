/*
 * Declares an activity that adds nothing of its own.
 */
package com.lorralio.logistics.ui;

import android.app.Activity;

public class CarMapActivity extends Activity {
}
