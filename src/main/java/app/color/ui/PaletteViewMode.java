package app.color.ui;

/**
 * View modes: basic, or with gamut information.
 */
public enum PaletteViewMode {
	/**
	 * BASIC has ordinal 0 and WITH_GAMUT_INFO has ordinal 1, so reordering the constants changes
	 * any ordinal-based value.
	 */
	BASIC, WITH_GAMUT_INFO;
}
