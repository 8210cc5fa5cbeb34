/*
 * Robolectric tests for station lookups: default from and to stations taken from the last search
 * or from the station nearest the device, stations filtered by city, and getBigStationIndex over a
 * list.
 */
package com.evsafen.jierail.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.evsafen.jierail.vo.JieRailStation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JieRailStationDAOTest {

    /**
     * Grants fine location and sets the GPS provider's last known fix, which the default-station
     * lookup reads.
     */
    private static void locateAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void defaultStationsComeFromTheNearestStationWithoutHistory() {
        // No location: the list's order stands, so the first station starts and 臺北 ends.
        JieRailStation from = JieRailStationDAO.getDefaultFromStation("TRA");
        assertEquals(JieRailStationDAO.getStationList("TRA").get(0).name, from.name);
        assertEquals("臺北", JieRailStationDAO.getDefaultToStation("TRA", from).name);

        locateAt(24.9890, 121.3138);
        // A fix near 桃園 makes it the default start.
        assertEquals("桃園", JieRailStationDAO.getDefaultFromStation("TRA").name);

        locateAt(25.0478, 121.5170);
        from = JieRailStationDAO.getDefaultFromStation("TRA");
        assertEquals("臺北", from.name);
        // Starting from 臺北, the default destination becomes 桃園.
        assertEquals("桃園", JieRailStationDAO.getDefaultToStation("TRA", from).name);
    }

    @Test
    public void defaultStationsComeFromTheLastSearch() {
        locateAt(25.0478, 121.5170);
        // A stored search outranks location: its stations become both defaults although the fix is
        // at 臺北.
        JieRailQueryDAO.insertQuery("TRA", JieRailStationDAO.getStationByName("TRA", "新竹"), JieRailStationDAO.getStationByName("TRA", "臺中"));
        JieRailStation from = JieRailStationDAO.getDefaultFromStation("TRA");
        assertEquals("新竹", from.name);
        assertEquals("臺中", JieRailStationDAO.getDefaultToStation("TRA", from).name);
        // getStationLocation gives the THSR 臺北 station an entry named 高鐵臺北站.
        assertEquals("高鐵臺北站", JieRailStationDAO.getStationLocation("THSR", "臺北").name);
    }

    @Test
    public void stationsByCityAndTheBigStationIndex() {
        ArrayList<JieRailStation> taoyuan = JieRailStationDAO.getStationListByCityCode("TRA", "Taoyuan");
        assertTrue(taoyuan.size() > 3);
        for (JieRailStation station : taoyuan) {
            assertEquals("Taoyuan", station.cityCode);
        }
        int index = JieRailStationDAO.getBigStationIndex(taoyuan);
        // In the Taoyuan list the returned index points at 桃園.
        assertEquals("桃園", taoyuan.get(index).name);
        assertEquals(12, JieRailStationDAO.getStationList("THSR").size());

        ArrayList<JieRailStation> small = new ArrayList<>();
        small.add(JieRailStationDAO.getStationByName("TRA", "內壢"));
        // A list holding only 內壢 gives -1.
        assertEquals(-1, JieRailStationDAO.getBigStationIndex(small));
    }
}
