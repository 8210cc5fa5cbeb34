package com.evsafen.jierail.data.thsr;

import com.evsafen.jierail.vo.JieRailTrain;

/**
 * THSR early-bird tickets (sold from 4 days ahead, JieRailTrainListContent.checkEarlyDiscountDay).
 */
public class JieRailEarlyDiscountTHSRDAO {

    /** The departure time shown for the early-bird query of this train: the train's own. */
    public static String getEarlyDiscountQueryTime(JieRailTrain train) {
        return train.departureTime;
    }
}
