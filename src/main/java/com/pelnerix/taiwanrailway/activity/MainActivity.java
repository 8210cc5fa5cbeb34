/*
 * Main screen activity whose only override passes initView straight to JieRailMainActivity, so it
 * inherits that class's behavior unchanged.
 */
package com.pelnerix.taiwanrailway.activity;

import com.evsafen.rail.activity.JieRailMainActivity;
import com.evsafen.ui.util.JiePassObject;

public class MainActivity extends JieRailMainActivity {
    @Override
    protected void initView(JiePassObject jiePassObject) {
        super.initView(jiePassObject);
    }
}
