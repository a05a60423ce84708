/*
 * Supplies ViewPager2 pages for the kind of screen that tabKind selects: colour detail,
 * comparison, colour info, sample book, group comparison or single comparison. getItemCount and
 * createFragment read the same tab list for each kind, either a FilterType.getTypeIds group or
 * ColorViewType.values(). The adapter maps position i to a type code whose branch builds the page.
 * Pages read the host's colour data when they are created, through argument bundles or direct
 * fields. The host is cast per kind, so it must be the class that kind expects.
 */
package app.color.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;
import app.elraren.ScreenState;
import app.colorimetry.ColorEntry;
import colorinfo.ColorApproximateFragment;
import colorinfo.ColorHarmonicFragment;
import app.pelronex.ui.ColorComparisonFragment;
import app.pelronex.ui.ColorComparisonListFragment;
import app.pelronex.ui.ColorModel;
import app.pelronex.ui.ColorPickerFragment;
import app.pelronex.ui.ColorSpace;
import app.colorpicker.CmykFragment;
import app.colorpicker.RgbFragment;
import app.device.ColorComparisonGroupFragment;
import app.device.ColorComparisonSingleFragment;
import app.color.ui.BaseListFragment;
import app.alnebex.ColorSampleFragment;
import app.alnebex.PaletteTabsFragment;
import app.util2.CommonUtils;
import colormodel.ColorModelFragment;
import colormodel.ColorPanelModel;
import colormodel.ColorValue;
import colormodel.LabColor;
import com.epson.pelronex.ColorPickFragment;
import app.codec.BinaryCodec;
import app.enums.FilterType;

public final class TabPagerAdapter2 extends FragmentStateAdapter {
    /**
     * Values 0 to 4 select a screen kind; any other value is handled by the default branches as
     * single comparison.
     */
    public final int tabKind;
    public final BaseFragment host;

    /**
     * baseFragment is the data host read when pages are built. baseFragment2 goes to
     * FragmentStateAdapter, which holds the pages through that fragment's child fragment manager
     * and lifecycle.
     */
    public TabPagerAdapter2(BaseFragment baseFragment, BaseFragment baseFragment2, int tabKind) {
        super(baseFragment2);
        this.tabKind = tabKind;
        this.host = baseFragment;
    }

    @Override
    public final int getItemCount() {
        switch (this.tabKind) {
            case 0:
                // Kinds 1 and 4 and the default all use group 5, so they always show the same
                // number of tabs.
                return FilterType.getTypeIds(3).length;
            case 1:
                return FilterType.getTypeIds(5).length;
            case 2:
                // Kind 2 has one tab per ColorViewType constant.
                return ColorViewType.values().length;
            case 3:
                return FilterType.getTypeIds(2).length;
            case 4:
                return FilterType.getTypeIds(5).length;
            default:
                return FilterType.getTypeIds(5).length;
        }
    }

    @Override
    public final Fragment createFragment(int i) {
        Fragment fragment;
        BaseFragment host = this.host;
        switch (this.tabKind) {
            case 0: {
                // Position i indexes group 3, and its code picks the page: 1 gives RGB, 2 gives
                // CMYK, and 0 or any code above 2 gives a Lab picker built from toningColor.
                int code = FilterType.getTypeCode(FilterType.getTypeIds(3)[i]);
                ColorDetailFragment colorDetailFragment = (ColorDetailFragment) host;
                if (code != 0) {
                    if (code != 1) {
                        if (code != 2) {
                            LabColor labColor = colorDetailFragment.toningColor.getLabColor();
                            fragment = ColorPickFragment.newInstance(labColor.l, labColor.a, labColor.b, false);
                        } else {
                            ColorEntry colorEntry = colorDetailFragment.toningColor;
                            // The CMYK page gets an empty bundle, so unlike the RGB page it
                            // receives no values from toningColor.
                            CmykFragment cmykFragment = new CmykFragment();
                            cmykFragment.setArguments(new Bundle());
                            fragment = cmykFragment;
                        }
                    } else {
                        ColorEntry colorEntry2 = colorDetailFragment.toningColor;
                        RgbFragment rgbFragment = new RgbFragment();
                        Bundle bundle = new Bundle();
                        // toningColor is converted to sRGB and passed as one three-element array
                        // under rgb_value.
                        ColorValue srgb = colorEntry2.toSrgb();
                        bundle.putDoubleArray("rgb_value", new double[]{srgb.r, srgb.g, srgb.b});
                        rgbFragment.setArguments(bundle);
                        fragment = rgbFragment;
                    }
                } else {
                    LabColor labColor = colorDetailFragment.toningColor.getLabColor();
                    fragment = ColorPickFragment.newInstance(labColor.l, labColor.a, labColor.b, false);
                }
                break;
            }
            case 1: {
                int code = FilterType.getTypeCode(FilterType.getTypeIds(5)[i]);
                // LAB is the panel for code 0 and for any code above 4; codes 1 to 3 give RGB,
                // CMYK and LCH panels.
                ColorPanelModel colorPanelModel = ColorPanelModel.LAB;
                ColorComparisonFragment2 comparisonFragment = (ColorComparisonFragment2) host;
                if (code != 0) {
                    if (code != 1) {
                        if (code != 2) {
                            if (code != 3) {
                                if (code != 4) {
                                    fragment = ColorModelFragment.newInstance(comparisonFragment.colorComparison, colorPanelModel);
                                } else if (comparisonFragment.sampleColor == null) {
                                    fragment = ColorPickFragment.newInstance(comparisonFragment.standardColor.getLabColor().l, comparisonFragment.standardColor.getLabColor().a, comparisonFragment.standardColor.getLabColor().b, true);
                                } else {
                                    LabColor labColor = comparisonFragment.standardColor.getLabColor();
                                    LabColor compareLabColor = comparisonFragment.sampleColor.getLabColor();
                                    ColorPickFragment colorPickFragment = new ColorPickFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putDouble("l_value", labColor.l);
                                    bundle.putDouble("a_value", labColor.a);
                                    bundle.putDouble("b_value", labColor.b);
                                    // getLabColor can still return null for the sample. Then
                                    // compare_lab is false and no compare values are written.
                                    if (compareLabColor != null) {
                                        bundle.putBoolean("compare_lab", true);
                                        bundle.putDouble("l_value_compare", compareLabColor.l);
                                        bundle.putDouble("a_value_compare", compareLabColor.a);
                                        bundle.putDouble("b_value_compare", compareLabColor.b);
                                    } else {
                                        bundle.putBoolean("compare_lab", false);
                                    }
                                    // This comparison page is always marked readonly, whether or
                                    // not compare values are present.
                                    bundle.putBoolean("readonly", true);
                                    colorPickFragment.setArguments(bundle);
                                    fragment = colorPickFragment;
                                }
                            } else {
                                fragment = ColorModelFragment.newInstance(comparisonFragment.colorComparison, ColorPanelModel.LCH);
                            }
                        } else {
                            fragment = ColorModelFragment.newInstance(comparisonFragment.colorComparison, ColorPanelModel.CMYK);
                        }
                    } else {
                        fragment = ColorModelFragment.newInstance(comparisonFragment.colorComparison, ColorPanelModel.RGB);
                    }
                } else {
                    fragment = ColorModelFragment.newInstance(comparisonFragment.colorComparison, colorPanelModel);
                }
                break;
            }
            case 2: {
                // ordinal of values()[i] is i itself, so tabs follow declaration order: 1 gives
                // approximate colours, 2 the Lab picker, 3 the harmonics, and 0 the detail page.
                int ordinal = ColorViewType.values()[i].ordinal();
                ColorInfoFragment colorInfoFragment = (ColorInfoFragment) host;
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            ColorEntry colorEntry3 = colorInfoFragment.colorInfo;
                            colorinfo.ColorDetailFragment colorInformationDetailFragment = new colorinfo.ColorDetailFragment();
                            Bundle bundle4 = new Bundle();
                            bundle4.putSerializable("ColorInformationDetailFragment.BundleKey.COLOR", colorEntry3);
                            colorInformationDetailFragment.setArguments(bundle4);
                            fragment = colorInformationDetailFragment;
                        } else {
                            ColorEntry colorEntry4 = colorInfoFragment.colorInfo;
                            ColorHarmonicFragment colorInformationHarmonicFragment = new ColorHarmonicFragment();
                            Bundle bundle5 = new Bundle();
                            bundle5.putSerializable("ColorInformationHarmonicFragment.BundleKey.COLOR", colorEntry4);
                            colorInformationHarmonicFragment.setArguments(bundle5);
                            fragment = colorInformationHarmonicFragment;
                        }
                    } else {
                        LabColor labColor3 = colorInfoFragment.colorInfo.getLabColor();
                        fragment = ColorPickFragment.newInstance(labColor3.l, labColor3.a, labColor3.b, true);
                    }
                } else {
                    ColorEntry colorEntry5 = colorInfoFragment.colorInfo;
                    // The port-sync flag is copied from the host's arguments and is false when the
                    // host has no arguments.
                    boolean norteRaMode = colorInfoFragment.getArguments() != null ? colorInfoFragment.getArguments().getBoolean("BundleKey.PORT_SYNC_MODE", false) : false;
                    ColorApproximateFragment colorInformationApproximateFragment = new ColorApproximateFragment();
                    Bundle bundle6 = new Bundle();
                    bundle6.putSerializable("ColorInformationApproximateFragment.BundleKey.COLOR", colorEntry5);
                    bundle6.putBoolean("BundleKey.PORT_SYNC_MODE", norteRaMode);
                    colorInformationApproximateFragment.setArguments(bundle6);
                    fragment = colorInformationApproximateFragment;
                }
                break;
            }
            case 3: {
                // Sample-book tabs use group 2: code 1 makes a ColorSampleFragment, and any other
                // code a PaletteTabsFragment. Both get the host's screen state and a new filter
                // result.
                int typeId = FilterType.getTypeIds(2)[i];
                TabbedColorSampleBookFragment tabbedColorSampleBookFragment = (TabbedColorSampleBookFragment) host;
                ScreenState screenState = BinaryCodec.getScreenState(tabbedColorSampleBookFragment);
                BaseListFragment listFragment;
                if (FilterType.getTypeCode(typeId) != 1) {
                    listFragment = new PaletteTabsFragment();
                    listFragment.setArguments(new Bundle());
                    BinaryCodec.attachScreenState(listFragment, screenState);
                    CommonUtils.initFilterResult(listFragment);
                } else {
                    // The colour count is read under the host's key and written under the sample
                    // fragment's own key; it is 0 when the host has no arguments.
                    int colorNum = tabbedColorSampleBookFragment.getArguments() != null
                            ? tabbedColorSampleBookFragment.getArguments().getInt("SpotColorsAndSamplesFragment.BundleKey.COLOR_NUM") : 0;
                    listFragment = new ColorSampleFragment();
                    Bundle bundle = new Bundle();
                    listFragment.setArguments(bundle);
                    // The count is put after setArguments, into the same Bundle instance passed
                    // there.
                    bundle.putInt("ColorSampleBookTabFragment.BundleKey.COLOR_NUM", colorNum);
                    BinaryCodec.attachScreenState(listFragment, screenState);
                    CommonUtils.initFilterResult(listFragment);
                }
                fragment = listFragment;
                break;
            }
            case 4: {
                // Group comparison tabs: codes 1 to 3 give RGB, CMYK and LCH lists, code 4 a
                // picker linked to the host, and 0 or any other code a LAB list.
                int code = FilterType.getTypeCode(FilterType.getTypeIds(5)[i]);
                BaseFragment tabFragment;
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            if (code != 4) {
                                tabFragment = ColorComparisonListFragment.newInstance(ColorSpace.LAB);
                            } else {
                                ColorPickerFragment colorPickerFragment = new ColorPickerFragment();
                                tabFragment = colorPickerFragment;
                                tabFragment.setArguments(new Bundle());
                                // The host link is set as a field on the picker, not written to
                                // its bundle.
                                colorPickerFragment.pickerHost = (ColorComparisonGroupFragment) host;
                            }
                        } else {
                            tabFragment = ColorComparisonListFragment.newInstance(ColorSpace.LCH);
                        }
                    } else {
                        tabFragment = ColorComparisonListFragment.newInstance(ColorSpace.CMYK);
                    }
                } else {
                    tabFragment = ColorComparisonListFragment.newInstance(ColorSpace.RGB);
                }
                fragment = tabFragment;
                break;
            }
            default: {
                // Same mapping as kind 4, but with single-comparison pages, and code 4 links the
                // picker to a ColorComparisonSingleFragment host.
                int code2 = FilterType.getTypeCode(FilterType.getTypeIds(5)[i]);
                BaseFragment tabFragment;
                if (code2 != 1) {
                    if (code2 != 2) {
                        if (code2 != 3) {
                            if (code2 != 4) {
                                tabFragment = ColorComparisonFragment.newInstance(ColorModel.LAB);
                            } else {
                                ColorPickerFragment colorPickerFragment2 = new ColorPickerFragment();
                                tabFragment = colorPickerFragment2;
                                tabFragment.setArguments(new Bundle());
                                colorPickerFragment2.pickerHost = (ColorComparisonSingleFragment) host;
                            }
                        } else {
                            tabFragment = ColorComparisonFragment.newInstance(ColorModel.LCH);
                        }
                    } else {
                        tabFragment = ColorComparisonFragment.newInstance(ColorModel.CMYK);
                    }
                } else {
                    tabFragment = ColorComparisonFragment.newInstance(ColorModel.RGB);
                }
                fragment = tabFragment;
                break;
            }
        }
        // Every branch assigns fragment, so each position gets a page unless the host cast fails
        // first with ClassCastException.
        return fragment;
    }
}
