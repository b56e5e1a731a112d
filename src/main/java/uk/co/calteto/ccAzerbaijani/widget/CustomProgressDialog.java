/*
 * Creates and shows a loading dialog with the app's dialog theme. Because it is not cancelable,
 * Back cannot close it, so the caller must keep the returned Dialog and dismiss it.
 */
package uk.co.calteto.ccAzerbaijani.widget;

import android.app.Activity;
import android.app.Dialog;

import uk.co.calteto.ccAzerbaijani.R;

public class CustomProgressDialog {

    public static Dialog show(Activity activity) {
        Dialog mProgressDialog = new Dialog(activity,R.style.theme_dialog_alert);
        mProgressDialog.setContentView(R.layout.loading_dialog_layout);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        return mProgressDialog;
    }
}
