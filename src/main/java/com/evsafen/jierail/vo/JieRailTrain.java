/*
 * Plain data for one train in a timetable result: code, type, route, date and times as display
 * strings, plus price, statuses, tips and a colour int. Every string defaults to empty and color
 * defaults to 0.
 */
package com.evsafen.jierail.vo;

public class JieRailTrain {

    public String queryType = "";
    public String code = "";
    public String type = "";
    public String line = "";
    public String path = "";
    /** yyyy/MM/dd */
    public String date = "";
    /** HH:mm */
    public String departureTime = "";
    public String arrivalTime = "";
    public String time = "";
    public String price = "";
    public String status = "";
    public String orderStatus = "";
    public String tipsIcons = "";
    public String tips = "";
    public int color;

    public JieRailTrain() {
    }
}
