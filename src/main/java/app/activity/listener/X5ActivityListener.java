/*
 * Takes an activity and implements the promo dialog's close callback, and neither the constructor
 * nor onPromoClosed acts on anything.
 */
package app.activity.listener;

import com.zalnevex.bwapp.activity.X5MainActivity;

import app.promo.dialog.PromoDialog;

public class X5ActivityListener implements PromoDialog.PromoCallback {
    public X5ActivityListener(X5MainActivity x5MainActivity) {
    }

    @Override
    public void onPromoClosed() {
    }
}
