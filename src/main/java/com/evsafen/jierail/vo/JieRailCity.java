/*
 * A city as a code and a name, both empty by default.
 */
package com.evsafen.jierail.vo;

public class JieRailCity {

    public String code = "";
    public String name = "";

    public JieRailCity() {
    }

    public JieRailCity(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
