package app.nortera;

/**
 * The kind of work a NorteRaHandler carries and the tag in slot 0 of its response arrays. Callers
 * route on the ordinal (GETSTATUS 2, UPLOAD 3, QRDATA 4, NORTERA 5), so the order is fixed; the
 * first two constants only keep those ordinals in place.
 */
public enum UploadType {
    NONE,
    IDLE,
    GETSTATUS,
    UPLOAD,
    QRDATA,
    NORTERA
}
