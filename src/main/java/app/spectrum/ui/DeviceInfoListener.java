package app.spectrum.ui;

/**
 * Owner of a ColorInformationComparisonGroupView; the view's arrows and scroll listener cast it to
 * the group comparison screen.
 */
public interface DeviceInfoListener {
}
