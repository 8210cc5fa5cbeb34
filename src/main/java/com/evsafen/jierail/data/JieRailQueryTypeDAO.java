package com.evsafen.jierail.data;

/**
 * The railways the app queries: "TRA" (台鐵), "THSR" (高鐵) or "ALL" for both. defaultQueryType is
 * set from R.string.defaultQueryType when the app starts.
 */
public class JieRailQueryTypeDAO {

    public static String defaultQueryType = "TRA";

    public static String getQueryTypeName(String queryType) {
        switch (queryType) {
            case "TRA":
                return "台鐵";
            case "THSR":
                return "高鐵";
            default:
                return "";
        }
    }
}
