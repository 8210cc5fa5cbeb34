package com.evsafen.rail.activity;

import com.evsafen.jierail.content.JieRailBookingListContent;
import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.jierail.vo.JieRailTrain;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JiePassObject;

/**
 * The booking form (args: orderMode, train, from station, to station[, "預訂優惠車票"]). A round
 * trip picks its return date, then its return train from the train list in goBackMode 1.
 */
public class JieRailBookingActivity extends JieUIActivity {

    private JieRailBookingListContent bookingListContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        if (checkPassObjectNotNull(passObject.getObject(1))) {
            bookingListContent = new JieRailBookingListContent();
            bookingListContent.orderMode = passObject.getString(0);
            bookingListContent.goTrain = (JieRailTrain) passObject.getObject(1);
            bookingListContent.fromStation = (JieRailStation) passObject.getObject(2);
            bookingListContent.toStation = (JieRailStation) passObject.getObject(3);
            bookingListContent.isOrderDiscountTicket = passObject.contains(4);
            setTitle(bookingListContent.orderMode);
            addBodyContent(bookingListContent);
        }
    }

    /** Mode 2: the return date, then the return trains from it; mode 0: the chosen return train. */
    @Override
    protected void returnActivityResult(int mode, Object object) {
        JieRailTrain goTrain = bookingListContent.goTrain;
        if (mode == 2) {
            // The return leg leaves from the arrival station, not before the outbound arrival.
            String date = getString(object);
            int goBackMode = goTrain.queryType.equals("THSR") && goTrain.type.equals("商務座") ? 2 : 1;
            openActivity(JieRailTrainActivity.class, goTrain.queryType, bookingListContent.toStation, bookingListContent.fromStation,
                    date, date.equals(goTrain.date) ? goTrain.arrivalTime : "00:00", goBackMode);
        } else if (mode == 0) {
            bookingListContent.backTrain = (JieRailTrain) object;
            bookingListContent.update();
        }
    }

    /** The saved-ID list may have put another user first: the form fills from the first. */
    @Override
    protected void onResume() {
        super.onResume();
        if (bookingListContent != null) {
            bookingListContent.update();
        }
    }
}
