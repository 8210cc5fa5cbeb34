/*
 * A saved rider, made of an ID number and a phone number, with a masked form of the ID for lists.
 */
package com.evsafen.jierail.vo;

public class JieRailUser {

    public String personId = "";
    public String phoneNumber = "";

    public JieRailUser() {
    }

    /** The id with characters 3–6 replaced by "****". */
    public String getPersonIdWithStar() {
        // An ID shorter than 7 characters is returned unmasked. For example, "A123456789" becomes
        // "A12" + "****" + "789".
        if (personId.length() < 7) {
            return personId;
        }
        return personId.substring(0, 3) + "****" + personId.substring(7);
    }
}
