/*
 * A plain status holder whose fields default to zero. errorStatus is a long, while the other
 * fields are ints.
 */
package com.epson.munselllib;

public class EPSPMStatus {
    public int deviceStatus;
    public int shutterStatus;
    public int chargingStatus;
    public int buttery;
    public long errorStatus;
    public int calibrationStatus;
}
