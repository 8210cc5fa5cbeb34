/*
 * Stores the user's saved fast-booking entries ("搶票快手") in one local data file per query type; for
 * example, "TRA" uses "TRAFast.data". It also builds the list contents that display them. Each
 * entry operation picks its file from the entry's own queryType. getFastListContentList builds one
 * or two contents from JieRailQueryTypeDAO.defaultQueryType, and updateFastList refreshes those
 * contents by position, so both calls need to see the same default type.
 */
package com.evsafen.jierail.data;

import com.evsafen.jierail.content.JieRailFastListContent;
import com.evsafen.jierail.vo.JieRailFast;
import com.evsafen.ui.util.JieLocalData;

import java.util.ArrayList;
import java.util.HashMap;

public class JieRailFastDAO {

    private static final HashMap<String, JieLocalData> fastDataMap = new HashMap<>();

    /**
     * Creates the JieLocalData for a type on first use and reuses it afterwards, so all calls for
     * one type share a single instance and file.
     */
    private static JieLocalData getFastData(String queryType) {
        if (!fastDataMap.containsKey(queryType)) {
            fastDataMap.put(queryType, new JieLocalData(queryType + "Fast.data"));
        }
        return fastDataMap.get(queryType);
    }

    public static ArrayList<JieRailFast> getFastList(String queryType) {
        return getFastData(queryType).getDataList(JieRailFast.class);
    }

    public static boolean contains(JieRailFast fast) {
        return getFastData(fast.queryType).contains(fast);
    }

    public static void insert(JieRailFast fast) {
        getFastData(fast.queryType).insert(fast);
    }

    public static void remove(JieRailFast fast) {
        getFastData(fast.queryType).remove(fast);
    }

    public static void swap(String queryType, int sourcePosition, int targetPosition) {
        getFastData(queryType).swap(sourcePosition, targetPosition);
    }

    /**
     * "ALL" yields two contents in the fixed order TRA then THSR; any other value of
     * defaultQueryType yields an empty list.
     */
    public static ArrayList<JieRailFastListContent> getFastListContentList() {
        ArrayList<JieRailFastListContent> fastListContentList = new ArrayList<>();

        String queryType = JieRailQueryTypeDAO.defaultQueryType;
        switch (queryType) {
            case "TRA": {
                fastListContentList.add(getFastListContent("TRA"));
            }
            break;
            case "THSR": {
                fastListContentList.add(getFastListContent("THSR"));
            }
            break;
            case "ALL": {
                fastListContentList.add(getFastListContent("TRA"));
                fastListContentList.add(getFastListContent("THSR"));
            }
            break;
        }

        return  fastListContentList;
    }

    private static JieRailFastListContent getFastListContent(String queryType) {
        JieRailFastListContent fastListContent = new JieRailFastListContent();
        fastListContent.label = JieRailQueryTypeDAO.getQueryTypeName(queryType) + "搶票快手";
        fastListContent.fastList = getFastList(queryType);
        return fastListContent;
    }

    /**
     * Only the outer list is copied; the contents are the same objects, so the caller's contents
     * have their fastList replaced in place. Indexes 0 and 1 rely on the order that
     * getFastListContentList produced under the same default type.
     */
    public static ArrayList<JieRailFastListContent> updateFastList(ArrayList<JieRailFastListContent> fastListContentList) {
        ArrayList<JieRailFastListContent> updateFastListContentList = new ArrayList<>(fastListContentList);

        String queryType = JieRailQueryTypeDAO.defaultQueryType;
        switch (queryType) {
            case "TRA": {
                updateFastListContentList.get(0).fastList = getFastList("TRA");
            }
            break;
            case "THSR": {
                updateFastListContentList.get(0).fastList = getFastList("THSR");
            }
            break;
            case "ALL": {
                updateFastListContentList.get(0).fastList = getFastList("TRA");
                updateFastListContentList.get(1).fastList = getFastList("THSR");
            }
            break;
        }

        return updateFastListContentList;
    }

}
