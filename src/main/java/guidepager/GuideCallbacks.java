package guidepager;

/**
 * Implemented by the guide screen; the guide's controls close it through this.
 */
public interface GuideCallbacks {
    void finishGuide();
}
