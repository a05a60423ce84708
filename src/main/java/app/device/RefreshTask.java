/*
 * Refreshes a group comparison fragment, then posts an update-contents event on its view model.
 * Observers get the event only after the refresh call has returned.
 */
package app.device;

public final class RefreshTask implements Runnable {
   public final ColorComparisonGroupFragment screen;

   public RefreshTask(ColorComparisonGroupFragment screen) {
      this.screen = screen;
   }

   @Override
   public final void run() {
      ColorComparisonGroupFragment screen = this.screen;
      screen.refreshComparison();
      screen.viewModel.events.postValue("LiveData.Action.ACTION_UPDATE_CONTENTS");
   }
}
