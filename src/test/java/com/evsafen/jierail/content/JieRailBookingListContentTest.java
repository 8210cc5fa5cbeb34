/*
 * Robolectric tests that drive the booking form as a user would, reaching it either from a queried
 * train list's order dialog or by opening it directly with a THSR train. They type an ID or phone
 * number into rows, pick ticket counts and seat choices from list dialogs, then tap the submit
 * row. Each test then checks the error text shown, the save dialog's title, the stored users or
 * the screen opened next. The submit row is 5 on the TRA forms and 6 on the THSR form, and the
 * other rows shift between one-way, round-trip and THSR forms.
 */
package com.evsafen.jierail.content;

import static com.evsafen.JieRailTestTools.answer;
import static com.evsafen.JieRailTestTools.choose;
import static com.evsafen.JieRailTestTools.clickOrderButton;
import static com.evsafen.JieRailTestTools.clickRow;
import static com.evsafen.JieRailTestTools.dialog;
import static com.evsafen.JieRailTestTools.findText;
import static com.evsafen.JieRailTestTools.idle;
import static com.evsafen.JieRailTestTools.queryTrains;
import static com.evsafen.JieRailTestTools.resume;
import static com.evsafen.JieRailTestTools.row;
import static com.evsafen.JieRailTestTools.start;
import static com.evsafen.JieRailTestTools.startNext;
import static com.evsafen.JieRailTestTools.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailStationDAO;
import com.evsafen.jierail.data.JieRailUserDAO;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.jierail.vo.JieRailUser;
import com.evsafen.rail.activity.JieRailBookingActivity;
import com.evsafen.rail.activity.JieRailOrderActivity;
import com.evsafen.rail.activity.JieRailSelectorActivity;
import com.evsafen.rail.activity.JieRailTrainActivity;
import com.evsafen.rail.activity.JieRailUserActivity;
import com.evsafen.ui.util.JieArrayListTools;
import com.pelnerix.taiwanrailway.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JieRailBookingListContentTest {

    /** The booking form for train 121 (自強(3000)) 臺北 → 桃園 tomorrow, from the train list's menu. */
    private static JieRailBookingActivity book(int choice) {
        // queryTrains returns only after the train screen's first answer arrived, so the row
        // tapped next is bound to real trains.
        JieRailTrainActivity trains = queryTrains("臺北", "桃園", 1);
        // Row 1's order button opens a list dialog; in the tests below item 0 yields the one-way
        // form and item 1 the round-trip form.
        clickOrderButton(trains, 1);
        choose(choice);
        // The choice makes the train screen open the booking activity; startNext checks that class
        // and builds it from that intent.
        return startNext(trains, JieRailBookingActivity.class);
    }

    /**
     * Each lookup lays the form out again, so it sees rows rebound since the last call.
     */
    private static View view(JieRailBookingActivity booking, int position, int id) {
        return row(booking.bodyLayout, position).findViewById(id);
    }

    /**
     * On the submit row this tap starts the form's checks; idle lets the resulting dialog or error
     * text appear before the asserts.
     */
    private static void next(JieRailBookingActivity booking, int position) {
        view(booking, position, R.id.valueTextView).performClick();
        idle();
    }

    @Test
    public void oneWayFormChecksTheIdPicksAndOpensTheOrder() {
        JieRailBookingActivity booking = book(0);
        // An empty ID field stops the submit and shows the prompt text.
        next(booking, 5);
        assertNotNull(findText(booking.getWindow().getDecorView(), "請輸入身分證字號"));
        ((EditText) view(booking, 1, R.id.inputEiteText)).setText("A12345");
        // A six-character ID is refused with an error text.
        next(booking, 5);
        assertNotNull(findText(booking.getWindow().getDecorView(), "身分證字號輸入錯誤"));
        ((EditText) view(booking, 1, R.id.inputEiteText)).setText("a123 456 789");

        // The count row's button opens a list dialog; item 2 reads back as 3張, so the list starts
        // at one ticket.
        view(booking, 2, R.id.inputButton).performClick();
        choose(2);
        assertEquals("3張", ((EditText) view(booking, 2, R.id.inputEiteText)).getText().toString());
        // Item 1 of the seat-preference list is 靠窗優先.
        view(booking, 3, R.id.inputButton).performClick();
        choose(1);
        assertEquals("靠窗優先", ((EditText) view(booking, 3, R.id.inputEiteText)).getText().toString());
        // Tapping row 4 switches it to the 騰雲座艙 choice, which its title then names.
        clickRow(booking.bodyLayout, 4);
        assertEquals("我要預訂騰雲座艙", ((TextView) view(booking, 4, R.id.titleTextView)).getText().toString());
        // Coming back to the form rebinds its rows: the typed id stays, in the box and the field.
        resume(booking);
        // The entry "a123 456 789" comes back as A123456789, so the form uppercases the ID and
        // drops its spaces.
        assertEquals("A123456789", ((EditText) view(booking, 1, R.id.inputEiteText)).getText().toString());

        // With a valid ID, submit first asks whether to remember it.
        next(booking, 5);
        assertEquals("記住身分證字號嗎？", shadowOf(dialog()).getTitle().toString());
        // The positive answer saves the ID as the first stored user and goes on to the order
        // screen, whose title joins the one-way label with the chosen cabin.
        answer(1);
        assertEquals("A123456789", JieRailUserDAO.getUserList().get(0).personId);
        assertEquals("訂單程車票(騰雲座艙)", startNext(booking, JieRailOrderActivity.class).getTitle().toString());
    }

    @Test
    public void roundTripTakesItsReturnTrainFromTheTrainList() {
        // Choice 1 gives the round-trip form: row 1 sets the return train and row 2 takes the ID.
        JieRailBookingActivity booking = book(1);
        // The content object is kept so that its goTrain and backTrain fields can be read and
        // edited directly.
        JieRailBookingListContent content = (JieRailBookingListContent) booking.bodyContentList.get(0);
        clickRow(booking.bodyLayout, 1);
        // Row 1 opens a selector; picking item 0 makes the form open a train list for the reversed
        // route.
        clickRow(startNext(booking, JieRailSelectorActivity.class).bodyLayout, 0);
        final JieRailTrainActivity returns = startNext(booking, JieRailTrainActivity.class);
        assertEquals("桃園 → 臺北", returns.getTitle().toString());
        // The return list's trains must arrive before its label is checked and a row is tapped.
        waitFor(() -> ((JieRailTrainListContent) returns.bodyContentList.get(0)).trainList != null);
        assertEquals("對號列車", ((JieRailTrainListContent) returns.bodyContentList.get(0)).label);
        // Ordering here hands the train back to the form and finishes the list instead of opening
        // a booking.
        clickOrderButton(returns, 0);
        assertTrue(returns.isFinishing());
        // Row 1's title now begins with the chosen return train's code.
        assertTrue(((TextView) view(booking, 1, R.id.titleTextView)).getText().toString().startsWith("返程車次 ► " + content.backTrain.code));

        // A return train that leaves before the outbound one arrives is refused.
        JieRailTrain early = content.backTrain;
        // The form holds this same object, so editing its date and time changes what submit checks
        // without reselecting a train.
        early.date = content.goTrain.date;
        early.departureTime = "05:00";
        ((EditText) view(booking, 2, R.id.inputEiteText)).setText("A123456789");
        next(booking, 5);
        // The check fails with this dialog in place of the remember dialog.
        assertEquals("返程車次設定錯誤", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void aSavedIdChosenFromTheListFillsTheForm() {
        JieRailUser first = new JieRailUser();
        first.personId = "A123456789";
        // Two saved users; the second one inserted is the one the form fills in first.
        JieRailUserDAO.insertUser(first);
        JieRailUser second = new JieRailUser();
        second.personId = "B223456782";
        JieRailUserDAO.insertUser(second);

        JieRailBookingActivity booking = book(0);
        // The ID is shown masked, keeping the first three and last three characters: B223456782
        // becomes B22****782.
        assertEquals("B22****782", ((EditText) view(booking, 1, R.id.inputEiteText)).getText().toString());
        view(booking, 1, R.id.inputButton).performClick();
        // The ID row's button opens a list whose item 0 opens the saved-users screen.
        choose(0);
        JieRailUserActivity users = startNext(booking, JieRailUserActivity.class);
        // Row 1 holds A123456789, the user inserted earlier, so the users list puts the newest
        // first; picking a row closes that screen.
        clickRow(users.bodyLayout, 1);
        assertTrue(users.isFinishing());
        // Resuming rebinds the form: the field shows the chosen ID masked, while the content keeps
        // it in full in personId.
        resume(booking);
        assertEquals("A12****789", ((EditText) view(booking, 1, R.id.inputEiteText)).getText().toString());
        assertEquals("A123456789", ((JieRailBookingListContent) booking.bodyContentList.get(0)).personId);
    }

    /**
     * Opens the form straight from the main screen with a THSR 標準座 train from 臺北 to 左營, skipping
     * the train query.
     */
    private static JieRailBookingActivity bookTHSR() {
        JieRailTrain train = new JieRailTrain();
        train.queryType = "THSR";
        train.type = "標準座";
        MainActivity main = start(MainActivity.class);
        // The arguments after the class are the title, the train, and the from and to stations, in
        // that order.
        main.openActivity(JieRailBookingActivity.class, "訂單程車票", train, JieRailStationDAO.getStationByName("THSR", "臺北"), JieRailStationDAO.getStationByName("THSR", "左營"));
        return startNext(main, JieRailBookingActivity.class);
    }

    @Test
    public void aTHSRFormAlsoChecksThePhoneNumber() {
        JieRailBookingActivity booking = bookTHSR();
        ((EditText) view(booking, 1, R.id.inputEiteText)).setText("A123456789");
        // The THSR form puts a phone row at 2 and moves submit to row 6; with an ID but no phone,
        // submit shows the phone prompt.
        next(booking, 6);
        assertNotNull(findText(booking.getWindow().getDecorView(), "請輸入手機號碼"));
        ((EditText) view(booking, 2, R.id.inputEiteText)).setText("0912");
        // A four-digit number is refused.
        next(booking, 6);
        assertNotNull(findText(booking.getWindow().getDecorView(), "手機號碼輸入錯誤"));
        ((EditText) view(booking, 2, R.id.inputEiteText)).setText("0912345678");
        // A ten-digit number passes, and the remember dialog then names both the ID and the phone.
        next(booking, 6);
        assertEquals("記住身分證字號與手機號碼嗎？", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void aNewPhoneNumberGoesToTheUserWhoseIdIsTyped() {
        JieRailUser typed = new JieRailUser();
        typed.personId = "A123456789";
        typed.phoneNumber = "0911111111";
        JieRailUserDAO.insertUser(typed);
        JieRailUser first = new JieRailUser();
        first.personId = "B223456782";
        first.phoneNumber = "0922222222";
        JieRailUserDAO.insertUser(first);

        JieRailBookingActivity booking = bookTHSR();
        ((EditText) view(booking, 1, R.id.inputEiteText)).setText("A123456789");
        ((EditText) view(booking, 2, R.id.inputEiteText)).setText("0933333333");
        // The phone is written at submit, before the remember dialog is answered.
        next(booking, 6);
        // getObjectByKey finds each user by personId: only the user whose ID was typed gets
        // 0933333333, and B223456782, the one shown first, keeps its number.
        assertEquals("0933333333", JieArrayListTools.getObjectByKey("personId", "A123456789", JieRailUserDAO.getUserList()).phoneNumber);
        assertEquals("0922222222", JieArrayListTools.getObjectByKey("personId", "B223456782", JieRailUserDAO.getUserList()).phoneNumber);
    }
}
