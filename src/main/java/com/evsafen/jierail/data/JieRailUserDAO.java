/*
 * Stores the app's saved rail users in a single local file, with list, insert, remove and lookup
 * by personId.
 */
package com.evsafen.jierail.data;

import com.evsafen.jierail.vo.JieRailUser;
import com.evsafen.ui.util.JieLocalData;

import java.util.ArrayList;

/**
 *         JieRailUserDAO下載本地端使用者資料
 */

public class JieRailUserDAO {

    /**
     * One store for all users, backed by "user.data" and shared by every method.
     */
    private static final JieLocalData userLocalData = new JieLocalData("user.data");

    public static ArrayList<JieRailUser> getUserList() {
        return userLocalData.getDataList(JieRailUser.class);
    }

    public static void insertUser(JieRailUser user) {
        userLocalData.insert(user);
    }

    public static void removeUser(JieRailUser user) {
        userLocalData.remove(user);
    }

    /**
     * Reloads the full user list on each call and compares personId with equals, so the match is
     * exact and case-sensitive.
     */
    public static boolean containsUser(String personId) {
        ArrayList<JieRailUser> userList = getUserList();
        for (JieRailUser user : userList)
            if (user.personId.equals(personId))
                return true;
        return false;
    }
}
