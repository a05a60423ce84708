/*
 * A container for an array of measurement results. results stays null until init(size) replaces it
 * with size freshly built entries, so no slot is ever null.
 */
package com.epson.munselllib;

public class EPSPMColorMeasurementResults {
    public EPSPMColorMeasurementResult results[];

    public EPSPMColorMeasurementResults() {}

    public void init(int size) {
        this.results = new EPSPMColorMeasurementResult[size];

        for (int index = 0; index < this.results.length; index++) {
            this.results[index] = new EPSPMColorMeasurementResult();
        }
    }
}
