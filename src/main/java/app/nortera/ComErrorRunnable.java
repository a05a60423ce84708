/*
 * Reports a failed upload: when run, it calls broadcastUploadDone with DeviceComError on the
 * owner's PortService connection, whatever the code is.
 */
package app.nortera;

public final class ComErrorRunnable implements Runnable {
    public final int code;
    public final PortService owner;

    public ComErrorRunnable(PortService portService, int code) {
        this.code = code;
        this.owner = portService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // connection starts as null in PortService, so it must be set before this runs, or run
        // throws NullPointerException.
        switch (this.code) {
            case 0:
                this.owner.connection.broadcastUploadDone(PortComError.DeviceComError);
                return;
            case 1:
                this.owner.connection.broadcastUploadDone(PortComError.DeviceComError);
                return;
            case 2:
                this.owner.connection.broadcastUploadDone(PortComError.DeviceComError);
                return;
            case 3:
                this.owner.connection.broadcastUploadDone(PortComError.DeviceComError);
                return;
            default:
                this.owner.connection.broadcastUploadDone(PortComError.DeviceComError);
                return;
        }
    }
}
