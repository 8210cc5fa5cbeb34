/*
 * Tests the TRA train DAO in five ways: a timetable query whose result comes back through a
 * JieResponse callback, the grouping of that result into tab lists, the booking-window rules of
 * getOrderStatus, the failure path of a stop-list query, and the parsing of a result-page cell
 * into code, type and color. The asynchronous tests share the two-slot answer array. The callback
 * writes into it and waitForAnswer polls it. Both slots start null in each test because JUnit 4
 * builds a fresh instance for every test method.
 */
package com.evsafen.jierail.data;

import static org.junit.Assert.assertEquals;

import com.evsafen.JieRailTestTools;
import com.evsafen.jierail.data.tra.JieRailTrainTRADAO;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieStringTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;

/** The timetable rules; the queries are answered by stubs/RailStubServer.java on port 18765. */
@RunWith(RobolectricTestRunner.class)
public class JieRailTrainDAOTest {

    /**
     * Slot 0 takes the onSuccess data and slot 1 takes the onFailure message. Whichever slot
     * becomes non-null tells waitForAnswer that the call has ended.
     */
    private final Object[] answer = new Object[2];

    /**
     * The callback only records its first argument and ignores passObject, so each test reads its
     * outcome from answer.
     */
    private JieResponse response() {
        return new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                answer[0] = data;
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                answer[1] = message;
            }
        };
    }

    /**
     * Blocks until either slot is set. After a failure, a test that casts answer[0] gets null and
     * fails on the cast or in codes, not on a clearer assertion.
     */
    private void waitForAnswer() {
        JieRailTestTools.waitFor(() -> answer[0] != null || answer[1] != null);
    }

    /**
     * Joins the codes with single spaces in list order, so order is part of every comparison.
     * Codes 121 and 511 give "121 511" because the trailing space is trimmed, and an empty list
     * gives "".
     */
    private static String codes(ArrayList<JieRailTrain> trainList) {
        StringBuilder s = new StringBuilder();
        for (JieRailTrain train : trainList) {
            s.append(train.code).append(" ");
        }
        return s.toString().trim();
    }

    /**
     * Parses the "yyyy/MM/dd HH:mm" form so the booking tests can pin "now" instead of reading the
     * clock.
     */
    private static LocalDateTime at(String dateTime) {
        return LocalDateTime.parse(dateTime, DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void taipeiToTaoyuanGivesTheTrainsAndTheirTabs() {
        // Tomorrow in the same yyyy/MM/dd form the trains carry, as the later assertion on
        // train.date checks.
        String tomorrow = JieDateTools.getDateFromToday(1, "yyyy/MM/dd");
        JieRailTrainDAO.queryTrainList("TRA", JieRailStationDAO.getStationByName("TRA", "臺北"),
                JieRailStationDAO.getStationByName("TRA", "桃園"), tomorrow, "00:00", response());
        waitForAnswer();
        ArrayList<JieRailTrain> trainList = (ArrayList<JieRailTrain>) answer[0];
        assertEquals("1113 121 511 2135 145 1187 181 1199", codes(trainList));

        // Index 1 is train 121, the second code in the asserted order.
        JieRailTrain train = trainList.get(1);
        assertEquals("TRA", train.queryType);
        assertEquals("自強(3000)", train.type);
        assertEquals("山線", train.line);
        assertEquals("南港→高雄", train.path);
        assertEquals(tomorrow, train.date);
        assertEquals("07:30", train.departureTime);
        assertEquals("07:58", train.arrivalTime);
        assertEquals("28分", train.time);
        assertEquals("65", train.price);
        assertEquals("", train.status);
        assertEquals("按此訂票", train.orderStatus);
        assertEquals(JieColor.red, train.color);
        // Each icon name is followed by a comma, the last one included.
        assertEquals("ic_handicapped,ic_breastfeeding,", train.tipsIcons);
        assertEquals("EMU3000 新型列車，每座位設有充電插座", train.tips);
        // The last train arrives after midnight.
        assertEquals("40分", trainList.get(7).time);
        assertEquals("ic_handicapped,ic_acrossnight,", trainList.get(7).tipsIcons);
        assertEquals("自由座位", trainList.get(7).orderStatus);

        // The map keys are the tab labels. 對號列車 and 非對號列車 split the eight trains four and four,
        // while 所有列車 and 身障座 each keep all eight in query order.
        HashMap<String, ArrayList<JieRailTrain>> map = JieRailTrainDAO.getTrainListContentMap("TRA", trainList, 0);
        assertEquals(4, map.size());
        assertEquals(codes(trainList), codes(map.get("所有列車")));
        assertEquals("121 511 145 181", codes(map.get("對號列車")));
        assertEquals("1113 2135 1187 1199", codes(map.get("非對號列車")));
        assertEquals(codes(trainList), codes(map.get("身障座")));
    }

    @Test
    public void bookingOpensTwentyEightDaysAheadAndOnFridaysThirty() {
        // 2025/01/02 is a Thursday, and 28 days later is 01/30, so 01/30 at 23:00 is open and
        // 01/31 at 06:00 is not. From Friday 01/03 the 30-day limit reaches 02/02, so 02/02 is
        // open and 02/03 is not.
        LocalDateTime thursday = at("2025/01/02 10:00");
        assertEquals("按此訂票", JieRailTrainTRADAO.getOrderStatus("2025/01/30", "23:00", thursday));
        assertEquals("未開放訂票", JieRailTrainTRADAO.getOrderStatus("2025/01/31", "06:00", thursday));
        LocalDateTime friday = at("2025/01/03 10:00");
        assertEquals("按此訂票", JieRailTrainTRADAO.getOrderStatus("2025/02/02", "23:00", friday));
        assertEquals("未開放訂票", JieRailTrainTRADAO.getOrderStatus("2025/02/03", "06:00", friday));
    }

    @Test
    public void bookingClosesOneHourBeforeDeparture() {
        // With now at 10:00, a train at 11:00 is exactly one hour away and still bookable, while
        // 10:59 is closed. So a train exactly at the one-hour limit still counts as open.
        LocalDateTime now = at("2025/01/02 10:00");
        assertEquals("按此訂票", JieRailTrainTRADAO.getOrderStatus("2025/01/02", "11:00", now));
        assertEquals("已截止訂票", JieRailTrainTRADAO.getOrderStatus("2025/01/02", "10:59", now));
    }

    @Test
    public void anUnknownTrainsStopsFailWithTheServiceMessage() {
        // Only queryType and code are set. The stub answers code 9999 with a failure, and its
        // message reaches onFailure unchanged.
        JieRailTrain train = new JieRailTrain();
        train.queryType = "TRA";
        train.code = "9999";
        JieRailTrainDAO.getTrainDetailStationList(train, response());
        waitForAnswer();
        assertEquals("查無此車次", answer[1]);
    }

    @Test
    public void aResultPageCellGivesCodeTypeAndColor() {
        String html = "自強(3000)<span>121</span>";
        // Stripping the type tags and the "(3000)" suffix leaves only "121". Removing that code
        // from the cell then leaves just the type text for getTrainTypeFullName.
        String code = JieStringTools.removeStrings(html, JieRailTrainTRADAO.trainTypeTagArray).replace("(3000)", "");
        assertEquals("121", code);
        String type = JieRailTrainTRADAO.getTrainTypeFullName(html.replace(code, ""));
        assertEquals("自強(3000)", type);
        assertEquals(JieColor.red, JieRailTrainTRADAO.getTrainColor(type));
        // The longer name wins: 區間快 is not 區間.
        assertEquals("區間快", JieRailTrainTRADAO.getTrainTypeFullName("<strong>區間快</strong>"));
        // 區間快 maps to blue, unlike 自強(3000), which maps to red above.
        assertEquals(JieColor.blue, JieRailTrainTRADAO.getTrainColor("區間快"));
    }
}
