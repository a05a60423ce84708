/*
 * Runnable that sets up the rows of a ListPopupWindow's list. It collects the TextView rows into
 * buttons, styles them, disables either the login or the logout row, and attaches a
 * MenuClickListener to each row. The allowed flag chooses between two row layouts. Every listener
 * keeps a reference to this task to reach its activity and popup.
 */
package app.spectrometer.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.epson.spectrometer.activity.TopActivity;


public final class MenuSetupTask implements Runnable {

    public final TopActivity activity;
    public final ListView container;
    public final TextView[] buttons;
    public final boolean showExtra;
    public final ListPopupWindow dialog;
    public final boolean allowed;

    public MenuSetupTask(TopActivity activity, ListView container, TextView[] buttons, boolean showExtra, ListPopupWindow dialog, boolean allowed) {
        this.activity = activity;
        this.container = container;
        this.buttons = buttons;
        this.showExtra = showExtra;
        this.dialog = dialog;
        this.allowed = allowed;
    }

    @Override
    public final void run() {
        // Only row views the list currently holds are counted. Each slot index equals the child
        // position, so a missing or non-TextView child leaves its slot as it was.
        for (int i = 0; i < ((ViewGroup) this.container).getChildCount(); i++) {
            View child = ((ViewGroup) this.container).getChildAt(i);
            if (child instanceof TextView) {
                this.buttons[i] = (TextView) child;
                TopActivity activity = this.activity;
                // The first row gets a different background colour resource from the rest; unit 0
                // sets the text size in pixels from a dimension resource.
                this.buttons[i].setBackgroundColor(activity.getResources().getColor(i == 0 ? 2131034252 : 2131034251, activity.getTheme()));
                this.buttons[i].setTextSize(0, activity.getResources().getDimension(2131100033));
            }
        }
        // buttons[1] carries login and buttons[2] logout, so showExtra disables login and its
        // absence disables logout.
        this.buttons[this.showExtra ? 1 : 2].setEnabled(false);
        MenuClickListener loginClickListener = new MenuClickListener(this, 0);
        MenuClickListener logoutClickListener = new MenuClickListener(this, 1);
        MenuClickListener spotColorAdjustmentClickListener = new MenuClickListener(this, 2);
        MenuClickListener uploadListener = new MenuClickListener(this, 3);
        MenuClickListener termsOfServiceClickListener = new MenuClickListener(this, 4);
        MenuClickListener privacyPolicyClickListener = new MenuClickListener(this, 5);
        MenuClickListener exportRegulationClickListener = new MenuClickListener(this, 6);
        // Rows are offset by one from listener indices and buttons[0] gets no listener; slots 1 to
        // 6 must be filled or the calls below throw.
        this.buttons[1].setOnClickListener(loginClickListener);
        this.buttons[2].setOnClickListener(logoutClickListener);
        // Spot colour adjustment is attached only when allowed, and export regulation only when
        // not.
        if (this.allowed) {
            this.buttons[3].setOnClickListener(spotColorAdjustmentClickListener); // 포트 소스용 스팟 색조정
            this.buttons[4].setOnClickListener(uploadListener);  // 팔레트 업로드
            this.buttons[5].setOnClickListener(termsOfServiceClickListener);  // eCSP 이용약관
            this.buttons[6].setOnClickListener(privacyPolicyClickListener);  // eCSP 개인정보 보호정책
            return;
        }
        this.buttons[3].setOnClickListener(uploadListener);  // 팔레트 업로드
        this.buttons[4].setOnClickListener(termsOfServiceClickListener);  // eCSP 이용약관
        this.buttons[5].setOnClickListener(privacyPolicyClickListener);  // eCSP 개인정보 보호정책
        this.buttons[6].setOnClickListener(exportRegulationClickListener);  // 수출령
    }
}
