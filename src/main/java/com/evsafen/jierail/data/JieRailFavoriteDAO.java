/*
 * Stores favourite routes ("最愛路線") in one local data file per query type; for example, "THSR" uses
 * "THSRFavorite.data". It also builds the list contents that show them. Insert, remove and
 * contains pick the file from the favourite's own queryType, and swap takes the type explicitly.
 * getFavoriteListContentList creates one content per active type from
 * JieRailQueryTypeDAO.defaultQueryType, and updateFavoriteList later refreshes those contents by
 * position.
 */
package com.evsafen.jierail.data;

import com.evsafen.jierail.content.JieRailFavoriteListContent;
import com.evsafen.jierail.vo.JieRailFavorite;
import com.evsafen.ui.util.JieLocalData;

import java.util.ArrayList;
import java.util.HashMap;

public class JieRailFavoriteDAO {

    private static final HashMap<String, JieLocalData> favoriteDataMap = new HashMap<>();

    /**
     * Creates the JieLocalData lazily per type and keeps it in favoriteDataMap, so later reads and
     * writes for that type share one instance.
     */
    private static JieLocalData getFavoriteData(String queryType) {
        if (!favoriteDataMap.containsKey(queryType)) {
            favoriteDataMap.put(queryType, new JieLocalData(queryType + "Favorite.data"));
        }
        return favoriteDataMap.get(queryType);
    }

    public static ArrayList<JieRailFavorite> getFavoriteList(String queryType) {
        return getFavoriteData(queryType).getDataList(JieRailFavorite.class);
    }

    public static boolean contains(JieRailFavorite favorite) {
        return getFavoriteData(favorite.queryType).contains(favorite);
    }

    public static void insert(JieRailFavorite favorite) {
        getFavoriteData(favorite.queryType).insert(favorite);
    }

    public static void remove(JieRailFavorite favorite) {
        getFavoriteData(favorite.queryType).remove(favorite);
    }

    public static void swap(String queryType, int sourcePosition, int targetPosition) {
        getFavoriteData(queryType).swap(sourcePosition, targetPosition);
    }

    /**
     * For "ALL" the result holds the TRA content at index 0 and the THSR content at index 1; an
     * unrecognised default type yields an empty list.
     */
    public static ArrayList<JieRailFavoriteListContent> getFavoriteListContentList() {
        ArrayList<JieRailFavoriteListContent> favoriteListContentList = new ArrayList<>();

        String queryType = JieRailQueryTypeDAO.defaultQueryType;
        switch (queryType) {
            case "TRA": {
                favoriteListContentList.add(getFavoriteListContent("TRA"));
            }
            break;
            case "THSR": {
                favoriteListContentList.add(getFavoriteListContent("THSR"));
            }
            break;
            case "ALL": {
                favoriteListContentList.add(getFavoriteListContent("TRA"));
                favoriteListContentList.add(getFavoriteListContent("THSR"));
            }
            break;
        }

        return favoriteListContentList;
    }

    /**
     * The label joins the display name of the query type with "最愛路線", and the favourites are read
     * fresh from the type's data file.
     */
    private static JieRailFavoriteListContent getFavoriteListContent(String queryType) {
        JieRailFavoriteListContent favoriteListContent = new JieRailFavoriteListContent();
        favoriteListContent.label = JieRailQueryTypeDAO.getQueryTypeName(queryType) + "最愛路線";
        favoriteListContent.favoriteList = getFavoriteList(queryType);
        return favoriteListContent;
    }

    /**
     * The copy shares its content objects with the argument, so the refreshed favoriteList is
     * visible through both lists. Under "ALL" the input must already hold two contents in TRA,
     * THSR order, as built by getFavoriteListContentList.
     */
    public static ArrayList<JieRailFavoriteListContent> updateFavoriteList(ArrayList<JieRailFavoriteListContent> favoriteListContentList) {
        ArrayList<JieRailFavoriteListContent> updateFavoriteListContentList = new ArrayList<>(favoriteListContentList);

        String queryType = JieRailQueryTypeDAO.defaultQueryType;
        switch (queryType) {
            case "TRA": {
                updateFavoriteListContentList.get(0).favoriteList = getFavoriteList("TRA");
            }
            break;
            case "THSR": {
                updateFavoriteListContentList.get(0).favoriteList = getFavoriteList("THSR");
            }
            break;
            case "ALL": {
                updateFavoriteListContentList.get(0).favoriteList = getFavoriteList("TRA");
                updateFavoriteListContentList.get(1).favoriteList = getFavoriteList("THSR");
            }
            break;
        }

        return updateFavoriteListContentList;
    }

}
