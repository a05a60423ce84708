package app.feature.settings;

/**
 * Holds the port polling timer of the process (AppApplication.munsellHelper): the timer is made
 * when polling first starts, and running keeps a second login from scheduling another task.
 * presenter holds the port measurement presenter that screens observe.
 */
public final class PollingController {
    public Object timer;
    public boolean running;
    public Object presenter = new MeasurePresenter();
}
