package com.evsafen.ui.util;

/**
 * Positional arguments handed to an activity.
 */
public class JiePassObject {

    private final Object[] objects;

    public JiePassObject(Object... objects) {
        this.objects = objects == null ? new Object[0] : objects;
    }

    public Object getObject(int i) {
        return contains(i) ? objects[i] : null;
    }

    public String getString(int i) {
        Object o = getObject(i);
        return o == null ? null : String.valueOf(o);
    }

    public int getInt(int i) {
        Object o = getObject(i);
        if (o == null) {
            return 0;
        }
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean contains(int i) {
        return i >= 0 && i < objects.length;
    }

    public int size() {
        return objects.length;
    }
}
