/*
 * Back-press callback whose enabled state comes from isActive; while enabled it receives back
 * presses in place of the default handling, and handleOnBackPressed does nothing for any targetId.
 */
package app.spectrometer.ui;

/**  뒤로 가기 콜백 (처리 동작 없음) **/
public final class BackPressCallback extends androidx.activity.OnBackPressedCallback {

    public final int targetId;

    public BackPressCallback(int targetId, boolean isActive) {
        super(isActive);
        this.targetId = targetId;
    }

    private void resetState() {
    }

    private void releaseResources() {
    }

    @Override
    public void handleOnBackPressed() {
        switch (targetId) {
            case 0:
                break;
        }
    }
}
