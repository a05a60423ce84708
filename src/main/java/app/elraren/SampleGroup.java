/*
 * Holds a named set of samples to measure, together with its query settings, and gathers their
 * scan results. results maps an entry index to a Pair whose second value is ScanData.
 * collectSamples returns those scans in entry order, or null as soon as any index from 0 to the
 * entry count minus one has no result. A selectedIndex of -1 means no entry is selected.
 */
package app.elraren;

import app.colorimetry.ColorEntry;
import app.measure.ColorQueryParams;
import app.scan.ScanData;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SampleGroup {

    public final String name;
    public final ColorQueryParams config;
    public final ArrayList entries;
    public final HashMap results;

    public ColorEntry reference;
    public boolean done;
    public int selectedIndex;

    public SampleGroup(String name, ColorQueryParams config, List samples){
        this.name = name;
        this.entries = new ArrayList();
        this.results = new HashMap();
        this.done = false;
        this.selectedIndex = -1;
        this.config = config;

        this.entries.addAll(samples);
    }

    public final ArrayList collectSamples(){
        ArrayList samples = new ArrayList();
        for( int i = 0, size = entries.size(); i < size; i++){
            Pair pair = (Pair) results.get(i);
            if( pair == null){
                return null;
            }
            samples.add((ScanData)pair.second);
        }
        return samples;
    }
}
