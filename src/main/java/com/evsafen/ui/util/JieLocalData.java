package com.evsafen.ui.util;

import com.evsafen.ui.JieUIApplication;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * A list of objects kept in the app's files directory as a JSON array of strings, each string the
 * JSON of one item, newest first. Nothing is cached: every call reads the file and every change
 * writes it back, so stores with the same file name share their data.
 */
public class JieLocalData {

    private final String fileName;

    public JieLocalData(String fileName) {
        this.fileName = fileName;
    }

    public <T> ArrayList<T> getDataList(Class<T> c) {
        ArrayList<T> list = new ArrayList<>();
        for (String json : read()) {
            list.add(JieObjectTools.JSONToObject(json, c));
        }
        return list;
    }

    /** Items match by their JSON text. */
    public boolean contains(Object o) {
        return read().contains(JieObjectTools.objectToJSON(o));
    }

    public void insert(Object o) {
        ArrayList<String> list = read();
        list.add(0, JieObjectTools.objectToJSON(o));
        write(list);
    }

    /** Removes the first item whose JSON text matches. */
    public void remove(Object o) {
        ArrayList<String> list = read();
        if (list.remove(JieObjectTools.objectToJSON(o))) {
            write(list);
        }
    }

    public void swap(int from, int to) {
        ArrayList<String> list = read();
        Collections.swap(list, from, to);
        write(list);
    }

    public void clear() {
        write(new ArrayList<>());
    }

    private File getFile() {
        return new File(JieUIApplication.getInstance().getFilesDir(), fileName);
    }

    /** A missing or unreadable file counts as an empty list. */
    private ArrayList<String> read() {
        File file = getFile();
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            String[] array = JieObjectTools.JSONToObject(text, String[].class);
            return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
        } catch (IOException | JsonParseException e) {
            return new ArrayList<>();
        }
    }

    private void write(ArrayList<String> list) {
        try {
            Files.write(getFile().toPath(), JieObjectTools.objectToJSON(list).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
