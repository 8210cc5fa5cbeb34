/*
 * Callback base whose one-argument onComplete forwards to the abstract two-argument form with a
 * fresh JiePassObject.
 */
package com.evsafen.ui.handler;

import com.evsafen.ui.util.JiePassObject;

public abstract class JieCallback {

    public abstract void onComplete(Object data, JiePassObject passObject);

    public void onComplete(Object data) {
        onComplete(data, new JiePassObject());
    }
}
