/*
 * Reads TRA timetables and a train's stops from the app's rail service, and turns each JSON object
 * of the answer into a JieRailTrain or JieRailStation through getList, whose shared train fields
 * come from getTrain (which THSR also uses). Each train gets a booking status from getOrderStatus,
 * which compares the ride date and departure with the clock, and a color from its type. The list
 * filters then split a result by that status or by its icons, and the type helpers read train
 * types from booking result HTML.
 */
package com.evsafen.jierail.data.tra;

import com.evsafen.jierail.data.JieRailServiceDAO;
import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.function.Function;

/** TRA timetables and train stops from the railway's service, and the TRA train types. */
public class JieRailTrainTRADAO {

    /** Minimum version code for 查詢剩餘座位. */
    public static int enableSpecialQueryTrainTRA = 1;

    /** Removed from a booking result's train cell to leave the bare train number; 區間快 before 區間. */
    public static String[] trainTypeTagArray = {"<span>", "</span>", "<strong>", "</strong>",
            "區間快", "區間", "自強", "莒光", "復興", "普悠瑪", "太魯閣", " "};

    /** Longest names first, so 區間快 is found before 區間. */
    private static final String[] trainTypeArray = {"區間快", "普悠瑪", "太魯閣", "自強", "莒光", "復興", "區間"};

    public static void queryTrainList(JieRailStation from, JieRailStation to, String date, String time, JieResponse response) {
        // A train with ticket false gets 自由座位 in place of the booking status set by getTrain;
        // getTicketTrainList and getNoTicketTrainList split on it.
        getList("trains", o -> {
            JieRailTrain train = getTrain(o, "TRA", date);
            train.type = str(o, "type");
            train.line = str(o, "line");
            train.color = getTrainColor(train.type);
            train.tips = str(o, "tips");
            // Each icon name is added to tipsIcons with a trailing comma, so a handicapped
            // overnight train gets "ic_handicapped," then "ic_acrossnight,"; getTipsIconColor
            // colors each one.
            if (o.get("handicapped").getAsBoolean()) train.tipsIcons += "ic_handicapped,";
            if (o.get("breastfeeding").getAsBoolean()) train.tipsIcons += "ic_breastfeeding,";
            if (o.get("acrossNight").getAsBoolean()) train.tipsIcons += "ic_acrossnight,";
            if (!o.get("ticket").getAsBoolean()) train.orderStatus = "自由座位";
            return train;
        }, response, "type", "TRA", "from", from.id, "to", to.id, "date", date, "time", time);
    }

    /** Asks the service; onSuccess gets an ArrayList of one item read from each object of the answer. */
    public static <T> void getList(String path, Function<JsonObject, T> read, JieResponse response, String... pairs) {
        JieRailServiceDAO.get(path, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                ArrayList<T> list = new ArrayList<>();
                // The answer must be a JSON array of objects; the list keeps its order.
                for (JsonElement element : ((JsonElement) data).getAsJsonArray()) {
                    list.add(read.apply(element.getAsJsonObject()));
                }
                response.onSuccess(list, passObject);
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                // Failures pass through unchanged with their passObject.
                response.onFailure(message, passObject);
            }
        }, pairs);
    }

    /** The fields that TRA and THSR answers share. */
    public static JieRailTrain getTrain(JsonObject o, String queryType, String date) {
        JieRailTrain train = new JieRailTrain();
        train.queryType = queryType;
        train.code = str(o, "code");
        train.path = str(o, "startStation") + "→" + str(o, "endStation");
        train.date = date;
        train.departureTime = str(o, "fromDepartureTime");
        train.arrivalTime = str(o, "toArrivalTime");
        // Both times must parse as LocalTime, such as 23:30. An overnight run of 23:30 to 01:10
        // gives -1340 minutes, and adding 1440 makes 100.
        long minutes = Duration.between(LocalTime.parse(train.departureTime), LocalTime.parse(train.arrivalTime)).toMinutes();
        if (o.get("acrossNight").getAsBoolean()) minutes += 24 * 60;
        // 100 minutes shows as 1小時40分, 45 as 45分 and 120 as 2小時0分.
        train.time = (minutes >= 60 ? minutes / 60 + "小時" : "") + minutes % 60 + "分";
        train.price = str(o, "price");
        // A null delay leaves status as it was.
        if (!o.get("delay").isJsonNull()) {
            int delay = o.get("delay").getAsInt();
            train.status = delay == 0 ? "準點" : "誤點" + delay + "分";
        }
        // Uses the current clock, so the same answer read later can get another status.
        train.orderStatus = getOrderStatus(date, train.departureTime, LocalDateTime.now());
        return train;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /**
     * Reserved seats open four weeks (28 days) ahead of the ride date, and on Fridays up to the
     * Sunday four weeks later (30 days); booking closes one hour before departure.
     */
    public static String getOrderStatus(String date, String departureTime, LocalDateTime now) {
        // date must be yyyy/MM/dd, with two-digit month and day.
        LocalDate rideDate = LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        // The limit counts from today: 30 days on a Friday and 28 on other days, so a ride 29 days
        // ahead is open only when asked on a Friday.
        if (rideDate.isAfter(now.toLocalDate().plusDays(now.getDayOfWeek() == DayOfWeek.FRIDAY ? 30 : 28))) {
            return "未開放訂票";
        }
        // Booking closes one hour before departure: a 10:00 train is closed from 09:00 on its day,
        // and any past departure is closed too.
        if (rideDate.atTime(LocalTime.parse(departureTime)).isBefore(now.plusHours(1))) {
            return "已截止訂票";
        }
        return "按此訂票";
    }

    public static ArrayList<JieRailTrain> getTicketTrainList(ArrayList<JieRailTrain> trainList) {
        // Each filter works on a new list, so the caller's list keeps all its trains; the train
        // objects themselves are shared.
        ArrayList<JieRailTrain> list = new ArrayList<>(trainList);
        list.removeIf(train -> train.orderStatus.equals("自由座位"));
        return list;
    }

    public static ArrayList<JieRailTrain> getNoTicketTrainList(ArrayList<JieRailTrain> trainList) {
        ArrayList<JieRailTrain> list = new ArrayList<>(trainList);
        // Keeps only the non-reserved trains.
        list.removeIf(train -> !train.orderStatus.equals("自由座位"));
        return list;
    }

    public static ArrayList<JieRailTrain> getHandicappedTrainList(ArrayList<JieRailTrain> trainList) {
        ArrayList<JieRailTrain> list = new ArrayList<>(trainList);
        // Keeps trains whose tipsIcons name ic_handicapped.
        list.removeIf(train -> !train.tipsIcons.contains("ic_handicapped"));
        return list;
    }

    public static void getTrainDetailStationList(JieRailTrain train, JieResponse response) {
        getStopList("TRA", train, response);
    }

    /** A train's stops as stations carrying their arrival and departure times. */
    public static void getStopList(String queryType, JieRailTrain train, JieResponse response) {
        // Each stop object needs the string fields id, name, arrivalTime and departureTime.
        getList("stops", o -> {
            JieRailStation station = new JieRailStation();
            station.id = str(o, "id");
            station.name = str(o, "name");
            station.arrivalTime = str(o, "arrivalTime");
            station.departureTime = str(o, "departureTime");
            return station;
        }, response, "type", queryType, "code", train.code);
    }

    public static int getTipsIconColor(String iconName) {
        switch (iconName) {
            case "ic_handicapped": return JieColor.blue;
            case "ic_breastfeeding": return JieColor.pink;
            case "ic_acrossnight": return JieColor.blueDark;
            // Any other icon name gets gray.
            default: return JieColor.gray;
        }
    }

    /** The train type named in a result page's train cell, with "(3000)" when present; "" when none. */
    public static String getTrainTypeFullName(String html) {
        // The first match in trainTypeArray wins, so a cell with 區間快 never reports 區間; the (3000)
        // suffix is added whenever the text contains it.
        for (String type : trainTypeArray) {
            if (html.contains(type)) return html.contains("(3000)") ? type + "(3000)" : type;
        }
        return "";
    }

    public static int getTrainColor(String type) {
        if (type.contains("自強") || type.contains("普悠瑪") || type.contains("太魯閣")) return JieColor.red;
        if (type.contains("莒光")) return JieColor.orange;
        if (type.contains("復興")) return JieColor.green;
        // 區間快 must be checked before 區間, which it contains.
        if (type.contains("區間快")) return JieColor.blue;
        if (type.contains("區間")) return JieColor.blueDark;
        return JieColor.gray;
    }
}
