/*
 * Handles taps in the signup screen's image-source dialog. Cancel only closes the dialog. The
 * photo and camera entries start picking from the gallery or capturing with the camera, and then
 * close the dialog.
 */
package com.ixririx.minidar;

import android.view.View;

class ClickListener implements View.OnClickListener {
    final SignupActivity activity;

    ClickListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Taps on ids not listed here are ignored.
            switch (v.getId()) {
                case R.id.iv_dialog_image_select_cancel:
                    activity.imageDialog.dismiss();
                    break;
                case R.id.tv_dialog_image_select_photo:
                    // The picker is launched before dismiss, so the dialog stays up if
                    // takeFromGallery throws. The exception is then printed by the catch below.
                    activity.takeFromGallery();
                    activity.imageDialog.dismiss();
                    break;
                case R.id.tv_dialog_image_select_camera:
                    activity.takeFromCamera();
                    activity.imageDialog.dismiss();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
