/*
 * Empty activity: onCreate only calls the superclass and sets no layout.
 */
package com.ixririx.minidar.join;

import android.app.Activity;
import android.os.Bundle;

public class NameActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
