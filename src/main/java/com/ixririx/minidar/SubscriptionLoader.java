package com.ixririx.minidar;

import com.ixririx.minidar.sync.CollectionSyncer;

/**
 * Worker thread that fetches collection subscriptions through CollectionSyncer, passing it the
 * activity's handler and MainActivity.dbAdapter. Errors are only logged.
 */
class SubscriptionLoader extends Thread {
    final CalendarInfoActivity calendarActivity;

    SubscriptionLoader(CalendarInfoActivity calendarInfoActivity) {
        super();
        this.calendarActivity = calendarInfoActivity;
    }

    @Override
    public void run(){
        try {
            CollectionSyncer subscriber = new CollectionSyncer(calendarActivity.handler, calendarActivity, MainActivity.dbAdapter);
            subscriber.getCollectionsSubscriptions();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
