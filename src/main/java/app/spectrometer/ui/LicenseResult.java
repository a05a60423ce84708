/*
 * Serializable holder pairing an integer result code with its LicenseInfo; the constructor takes
 * the code first.
 */
package app.spectrometer.ui;

import com.epson.mobilephone.common.license.LicenseInfo;

import java.io.Serializable;

public final class LicenseResult implements Serializable {
    public final LicenseInfo info;
    public final int code;

    public LicenseResult(int result, LicenseInfo licenseInfo) {
        code = result;
        info = licenseInfo;
    }
}
