/*
 * Shows the fixed carport layout and has no further logic.
 */
package com.lorralio.logistics.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lorralio.logistics.R;

public class MyCarPort extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_carport);
    }

}
