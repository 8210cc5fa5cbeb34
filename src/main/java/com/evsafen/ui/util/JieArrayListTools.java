/*
 * Key lookups compare String.valueOf of the field with the given value, so a null field matches
 * the text "null". A missing or non-public field becomes a RuntimeException. Lookups scan in list
 * order.
 */
package com.evsafen.ui.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * List helpers that read an item's public field by name.
 */
public class JieArrayListTools {

    /**
     * Returns a new list of all matches in their original order, or an empty list when none match.
     */
    public static <T> ArrayList<T> getObjectArrayListByKey(String key, String value, ArrayList<T> list) {
        ArrayList<T> result = new ArrayList<>();
        for (T item : list) {
            if (String.valueOf(getFieldValue(item, key)).equals(value)) {
                result.add(item);
            }
        }
        return result;
    }

    public static <T> T getObjectByKey(String key, String value, ArrayList<T> list) {
        // Gives null when no item matches.
        int index = getObjectIndexByKey(key, value, list);
        return index == -1 ? null : list.get(index);
    }

    public static int getObjectIndexByKey(String key, String value, ArrayList<?> list) {
        for (int i = 0; i < list.size(); i++) {
            if (String.valueOf(getFieldValue(list.get(i), key)).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public static int getObjectIndex(Object value, ArrayList<?> list) {
        // Unlike the key lookups, this compares whole items with equals.
        return list.indexOf(value);
    }

    /** A new list in stable ascending order of the field's value, compared as a Comparable. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> ArrayList<T> orderByKeyList(String key, ArrayList<T> list) {
        ArrayList<T> result = new ArrayList<>(list);
        // For example, ages 30, 25, 30 sort to 25, 30, 30, and the two 30s stay in input order. A
        // null field value as receiver throws a NullPointerException.
        result.sort((a, b) -> ((Comparable) getFieldValue(a, key)).compareTo(getFieldValue(b, key)));
        return result;
    }

    public static ArrayList<String> arrayToList(String[] a) {
        return new ArrayList<>(Arrays.asList(a));
    }

    public static String[] listToStringArray(ArrayList<String> l) {
        return l.toArray(new String[0]);
    }

    public static void swap(ArrayList<?> list, int from, int to) {
        Collections.swap(list, from, to);
    }

    private static Object getFieldValue(Object item, String key) {
        try {
            // getField finds only public fields, inherited ones included.
            return item.getClass().getField(key).get(item);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
