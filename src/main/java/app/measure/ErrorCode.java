package app.measure;

import java.util.HashMap;

/**
 * Errors a device command can end with. The first constants stand for munsell-lib return codes
 * (codeByError: 1 invalid sequence, 2 invalid parameter, 3 insufficient buffer, 4 no such device,
 * 5 communication timeout, 100 other); the DeviceStatusBit constants stand for the bits of the
 * device's error status (bitByError: bit n is DeviceStatusBitn). BaseFragment picks the message
 * from the ordinal, so the order is kept.
 */
public enum ErrorCode {
    NoError,
    InvalidSequence,
    InvalidParameter,
    InsufficientBuffer,
    NoSuchDevice,
    LibraryError,
    ComTimeout,
    RejectControl,
    DeviceStatusBit0,
    DeviceStatusBit1,
    DeviceStatusBit2,
    DeviceStatusBit3,
    DeviceStatusBit4,
    DeviceStatusBit5,
    DeviceStatusBit6,
    DeviceStatusBit7,
    DeviceStatusBit8,
    DeviceStatusBit9,
    DeviceStatusBit10,
    DeviceStatusBit11,
    DeviceStatusBit12,
    DeviceStatusBit13,
    DeviceStatusBit14,
    DeviceStatusBit15,
    DeviceStatusBit16,
    DeviceStatusBit17,
    DeviceStatusBit18,
    DeviceStatusBit19,
    DeviceStatusBit20,
    DeviceStatusBit21,
    DeviceStatusBit22,
    DeviceStatusBit23,
    DeviceStatusBit24,
    DeviceStatusBit25,
    DeviceStatusBit26,
    DeviceStatusBit27,
    DeviceStatusBit28,
    DeviceStatusBit29,
    DeviceStatusBit30,
    DeviceStatusBit31,
    DeviceStatusBit32,
    DeviceStatusBit33,
    DeviceStatusBit34,
    DeviceStatusBit35,
    DeviceStatusBit36,
    DeviceStatusBit37,
    DeviceStatusBit38,
    DeviceStatusBit39,
    DeviceStatusBit40,
    DeviceStatusBit41,
    DeviceStatusBit42,
    DeviceStatusBit43,
    DeviceStatusBit44,
    DeviceStatusBit45,
    DeviceStatusBit46,
    DeviceStatusBit47,
    DeviceStatusBit48,
    Other;

    /** Library return code of each error. */
    public static final HashMap codeByError = new HashMap();
    /** Bit of EPSPMStatus.errorStatus that reports each error. */
    public static final HashMap bitByError = new HashMap();
    /** Code shown as "DeviceError:n" for an error without its own message. */
    public static final HashMap deviceCodes = bitByError;
    public static final HashMap fallbackDeviceCodes = codeByError;

    static {
        codeByError.put(InvalidSequence, 1);
        codeByError.put(InvalidParameter, 2);
        codeByError.put(InsufficientBuffer, 3);
        codeByError.put(NoSuchDevice, 4);
        codeByError.put(ComTimeout, 5);
        codeByError.put(RejectControl, 6);
        codeByError.put(LibraryError, 100);
        ErrorCode[] values = values();
        for (int i = 0; i < 49; i++) {
            bitByError.put(values[DeviceStatusBit0.ordinal() + i], i);
        }
    }
}
