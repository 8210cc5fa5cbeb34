/*
 * Loads line-based CSV resources bundled in res/raw. readRecords returns each non-blank line split
 * on commas, and getStationList maps those records to JieRailStation objects, parsing latitude and
 * longitude as doubles. Every call reads the resource again and returns a new list.
 */
package com.evsafen.jierail.data;

import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.ui.util.EvsaFenTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads the station and city lists that ship with the app (res/raw, one comma-separated record a
 * line).
 */
public class JieRailStationCSVDAO {

    public static ArrayList<String[]> readRecords(int rawId) {
        ArrayList<String[]> recordList = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(EvsaFenTools.getContext().getResources().openRawResource(rawId), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped. The split has no quoting, so a value must not contain a
                // comma, and trailing empty fields are dropped by String.split.
                if (!line.trim().isEmpty()) {
                    recordList.add(line.split(","));
                }
            }
        } catch (IOException e) {
            // A read failure becomes unchecked, so callers get no partial list.
            throw new RuntimeException(e);
        }
        return recordList;
    }

    /** Records of id,name,cityCode,lat,lng. */
    public static ArrayList<JieRailStation> getStationList(int rawId) {
        ArrayList<JieRailStation> stationList = new ArrayList<>();
        for (String[] record : readRecords(rawId)) {
            JieRailStation station = new JieRailStation();
            station.id = record[0];
            station.name = record[1];
            station.cityCode = record[2];
            // A record with fewer than five fields or a non-numeric coordinate throws, and the
            // whole list fails.
            station.lat = Double.parseDouble(record[3]);
            station.lng = Double.parseDouble(record[4]);
            stationList.add(station);
        }
        return stationList;
    }
}
