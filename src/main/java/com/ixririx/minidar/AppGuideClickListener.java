package com.ixririx.minidar;

import android.view.View;

class AppGuideClickListener implements android.view.View.OnClickListener {
    AppGuideClickListener(AppGuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }

    final AppGuideActivity guideActivity;

    /**
     * fromWhere 0 hands control to the guide's handler with message 0; any other value just closes
     * the guide.
     */
    @Override
    public void onClick(View v) {
        if(guideActivity.fromWhere == 0){
            guideActivity.handler.sendEmptyMessage(0);
        }else{
            guideActivity.finish();
        }
    }
}
