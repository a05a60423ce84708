/*
 * A container for measurement groups. groups stays null until init(size) fills a new array of that
 * size with freshly built groups, so no slot is null.
 */
package com.epson.munselllib;

public class EPSPMMeasurementGroups {
    public EPSPMMeasurementGroup groups[];

    public EPSPMMeasurementGroups() {}

    public void init(int size) {
        this.groups = new EPSPMMeasurementGroup[size];

        for (int index = 0; index < this.groups.length; index++) {
            this.groups[index] = new EPSPMMeasurementGroup();
        }
    }
}
