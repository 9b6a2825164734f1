/*
 * Runs CollectionSyncer.getCollectionsSubscriptions off the UI thread. It hands the syncer
 * MainActivity's handler, the activity and the shared static dbAdapter, and any failure is only
 * logged.
 */
package com.ixririx.minidar;

import com.ixririx.minidar.sync.CollectionSyncer;

class CollectionsSubscriptionsThread extends Thread {
    final MainActivity activity;

    CollectionsSubscriptionsThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            CollectionSyncer cs = new CollectionSyncer(activity.handler, activity, MainActivity.dbAdapter);
            cs.getCollectionsSubscriptions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
