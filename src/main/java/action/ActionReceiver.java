package action;

/**
 * Target of a dispatcher that DeferredAction (kind 5) hands a result code to.
 */
public interface ActionReceiver {
    void handle(int code);
}
