/*
 * Result handler with two paths: onSuccess carries data, onFailure a message, each with a
 * JiePassObject.
 */
package com.evsafen.ui.handler;

import com.evsafen.ui.util.JiePassObject;

public abstract class JieResponse {

    public abstract void onSuccess(Object data, JiePassObject passObject);

    public abstract void onFailure(String message, JiePassObject passObject);
}
