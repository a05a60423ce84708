/*
 * Builds one static, sorted map from numeric column position to column label, filled once when the
 * class initializes. Because the keys are Double, the TreeMap iterates them in numeric order, so a
 * fractional key such as 4.1 falls between 4.0 and 5.0 without renumbering the rest. The map holds
 * ten general columns followed by two matching blocks of 57 columns, one per compared color, 124
 * labels in all. The class is abstract and has no instance members, so LABELS is its only use.
 */
package app.database;

import java.util.TreeMap;

// column labels keyed by their position
public abstract class ColorColumnLabels {

    /**
     * Shared map that callers read in key order. The static block below fills it; a put with a key
     * already present replaces that label rather than adding a second entry.
     */
    public static final TreeMap<Double, String> LABELS =
            new TreeMap<>();

    static {
                // Whole-number keys 1.0 to 7.0 set the main order of the general columns.
                LABELS.put(1.0, "Type");
                LABELS.put(2.0, "GroupID");
                LABELS.put(3.0, "ParentGroupID");
                LABELS.put(4.0, "Illuminant");
                // 4.1 sorts after Illuminant at 4.0 and before ColorDiffFormula at 5.0, so
                // StandardObserver sits between them in iteration order.
                LABELS.put(4.1, "StandardObserver");
                LABELS.put(5.0, "ColorDiffFormula");
                LABELS.put(6.0, "DeltaE");
                LABELS.put(7.0, "Note");
                // 7.1 and 7.2 come after Note at 7.0 and before 8.0, the first key of the color 1
                // block.
                LABELS.put(7.1, "Latitude");
                LABELS.put(7.2, "Longitude");

                // color 1 details
                LABELS.put(8.0, "1-DateTime");
                // Every color 1 label carries the prefix 1- and uses a whole key from 8.0 through
                // 64.0.
                LABELS.put(9.0, "1-BrandName");
                LABELS.put(10.0, "1-ColorName");
                LABELS.put(11.0, "1-ProductName");
                LABELS.put(12.0, "1-DeviceName");
                LABELS.put(13.0, "1-DeviceSerial");
                LABELS.put(14.0, "1-NumScansPerColor");
                LABELS.put(15.0, "1-Note");
                // Lab, LCh, RGB, HEX, CMYK and LRV take consecutive whole keys from 16.0 through
                // 30.0.
                LABELS.put(16.0, "1-Lab-L");
                LABELS.put(17.0, "1-Lab-a");
                LABELS.put(18.0, "1-Lab-b");
                LABELS.put(19.0, "1-LCh-L");
                LABELS.put(20.0, "1-LCh-C");
                LABELS.put(21.0, "1-LCh-h");
                LABELS.put(22.0, "1-RGB-R");
                LABELS.put(23.0, "1-RGB-G");
                LABELS.put(24.0, "1-RGB-B");
                LABELS.put(25.0, "1-HEX");
                LABELS.put(26.0, "1-CMYK-C");
                LABELS.put(27.0, "1-CMYK-M");
                LABELS.put(28.0, "1-CMYK-Y");
                LABELS.put(29.0, "1-CMYK-K");
                LABELS.put(30.0, "1-LRV");
                // Spectrum labels run from 400 to 700 in steps of 10, which gives 31 labels on
                // keys 31.0 to 61.0. Key k carries band 400 + 10 × (k − 31), so key 46.0 gives
                // 550.
                LABELS.put(31.0, "1-Spectrum400");
                LABELS.put(32.0, "1-Spectrum410");
                LABELS.put(33.0, "1-Spectrum420");
                LABELS.put(34.0, "1-Spectrum430");
                LABELS.put(35.0, "1-Spectrum440");
                LABELS.put(36.0, "1-Spectrum450");
                LABELS.put(37.0, "1-Spectrum460");
                LABELS.put(38.0, "1-Spectrum470");
                LABELS.put(39.0, "1-Spectrum480");
                LABELS.put(40.0, "1-Spectrum490");
                LABELS.put(41.0, "1-Spectrum500");
                LABELS.put(42.0, "1-Spectrum510");
                LABELS.put(43.0, "1-Spectrum520");
                LABELS.put(44.0, "1-Spectrum530");
                LABELS.put(45.0, "1-Spectrum540");
                LABELS.put(46.0, "1-Spectrum550");
                LABELS.put(47.0, "1-Spectrum560");
                LABELS.put(48.0, "1-Spectrum570");
                LABELS.put(49.0, "1-Spectrum580");
                LABELS.put(50.0, "1-Spectrum590");
                LABELS.put(51.0, "1-Spectrum600");
                LABELS.put(52.0, "1-Spectrum610");
                LABELS.put(53.0, "1-Spectrum620");
                LABELS.put(54.0, "1-Spectrum630");
                LABELS.put(55.0, "1-Spectrum640");
                LABELS.put(56.0, "1-Spectrum650");
                LABELS.put(57.0, "1-Spectrum660");
                LABELS.put(58.0, "1-Spectrum670");
                LABELS.put(59.0, "1-Spectrum680");
                LABELS.put(60.0, "1-Spectrum690");
                LABELS.put(61.0, "1-Spectrum700");
                // Location and M-Factor close the color 1 block on keys 62.0 to 64.0.
                LABELS.put(62.0, "1-Latitude");
                LABELS.put(63.0, "1-Longitude");
                LABELS.put(64.0, "1-M-Factor");

                // color 2 details
                LABELS.put(65.0, "2-DateTime");
                // Color 2 repeats the color 1 labels with the prefix 2- and every key raised by
                // 57. For example, 1-Lab-L at 16.0 becomes 2-Lab-L at 73.0, and the block runs
                // from 65.0 to 121.0.
                LABELS.put(66.0, "2-BrandName");
                LABELS.put(67.0, "2-ColorName");
                LABELS.put(68.0, "2-ProductName");
                LABELS.put(69.0, "2-DeviceName");
                LABELS.put(70.0, "2-DeviceSerial");
                LABELS.put(71.0, "2-NumScansPerColor");
                LABELS.put(72.0, "2-Note");
                LABELS.put(73.0, "2-Lab-L");
                LABELS.put(74.0, "2-Lab-a");
                LABELS.put(75.0, "2-Lab-b");
                LABELS.put(76.0, "2-LCh-L");
                LABELS.put(77.0, "2-LCh-C");
                LABELS.put(78.0, "2-LCh-h");
                LABELS.put(79.0, "2-RGB-R");
                LABELS.put(80.0, "2-RGB-G");
                LABELS.put(81.0, "2-RGB-B");
                LABELS.put(82.0, "2-HEX");
                LABELS.put(83.0, "2-CMYK-C");
                LABELS.put(84.0, "2-CMYK-M");
                LABELS.put(85.0, "2-CMYK-Y");
                LABELS.put(86.0, "2-CMYK-K");
                LABELS.put(87.0, "2-LRV");
                // The color 2 spectrum uses keys 88.0 to 118.0, which are again 57 above their
                // color 1 counterparts.
                LABELS.put(88.0, "2-Spectrum400");
                LABELS.put(89.0, "2-Spectrum410");
                LABELS.put(90.0, "2-Spectrum420");
                LABELS.put(91.0, "2-Spectrum430");
                LABELS.put(92.0, "2-Spectrum440");
                LABELS.put(93.0, "2-Spectrum450");
                LABELS.put(94.0, "2-Spectrum460");
                LABELS.put(95.0, "2-Spectrum470");
                LABELS.put(96.0, "2-Spectrum480");
                LABELS.put(97.0, "2-Spectrum490");
                LABELS.put(98.0, "2-Spectrum500");
                LABELS.put(99.0, "2-Spectrum510");
                LABELS.put(100.0, "2-Spectrum520");
                LABELS.put(101.0, "2-Spectrum530");
                LABELS.put(102.0, "2-Spectrum540");
                LABELS.put(103.0, "2-Spectrum550");
                LABELS.put(104.0, "2-Spectrum560");
                LABELS.put(105.0, "2-Spectrum570");
                LABELS.put(106.0, "2-Spectrum580");
                LABELS.put(107.0, "2-Spectrum590");
                LABELS.put(108.0, "2-Spectrum600");
                LABELS.put(109.0, "2-Spectrum610");
                LABELS.put(110.0, "2-Spectrum620");
                LABELS.put(111.0, "2-Spectrum630");
                LABELS.put(112.0, "2-Spectrum640");
                LABELS.put(113.0, "2-Spectrum650");
                LABELS.put(114.0, "2-Spectrum660");
                LABELS.put(115.0, "2-Spectrum670");
                LABELS.put(116.0, "2-Spectrum680");
                LABELS.put(117.0, "2-Spectrum690");
                LABELS.put(118.0, "2-Spectrum700");
                LABELS.put(119.0, "2-Latitude");
                LABELS.put(120.0, "2-Longitude");
                // 121.0 is the largest key, so 2-M-Factor is the last label in iteration order.
                LABELS.put(121.0, "2-M-Factor");
    }
}
