/*
 * Keeps one process-wide settings object that getInstance builds lazily. On first use it loads the
 * selected favorite_setting row through the content resolver and registers the chosen RGB
 * profile's id. Every getInstance call then copies queryParams into measureSettings, so readers of
 * that nested object see the latest factor, illuminant, observer and formula. reloadPresets,
 * selectPreset and save move values between queryParams and the preset rows; those instance
 * methods lock the instance, while getInstance locks the class.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import app.colorconv.RenderingIntent;
import app.database.MeasurementSettingContract;
import app.database.model.MeasurementSetting;
import app.measure.ColorProfileRef;
import app.measure.ColorQueryParams;
import app.presets.ChoiceItem;
import app.presets.ProfileStore;
import app.wrapper.MultiTypeHolder;
import colormodel.ColorConditions;
import colormodel.ColorModeConverter;
import colormodel.ObserverAngle;

import java.util.ArrayList;

/**
 * The measurement settings in use: the selected preset of favorite_setting (selected = 1) loaded into
 * queryParams and the fields below, and the RGB / CMYK profile stores. save writes them back into
 * that preset.
 */
public final class AppContext {
    /**
     * Set once, by the first getInstance call; nothing in this class clears it.
     */
    private static AppContext instance;

    /**
     * The settings in use: reloadPresets fills it, while save, createSetting and mirrorSettings
     * read from it.
     */
    public final ColorQueryParams queryParams = new ColorQueryParams();
    /**
     * Built with 0 for the RGB store and 1 for the CMYK store; the id of each store's chosen
     * component goes into the preset only when one is chosen.
     */
    public final ProfileStore rgbProfile = new ProfileStore(0);
    public final ProfileStore cmykProfile = new ProfileStore(1);
    public RenderingIntent renderingIntent = RenderingIntent.Perceptual;
    /** One-based mode number, kept in measurement_count. */
    public int selectedMode = 1;
    public boolean locationEnabled;
    /**
     * The _id of the loaded preset row. Until reloadPresets succeeds it is 0, and save's update
     * then matches only a row whose _id is 0.
     */
    private int presetId;
    private String presetName;
    /**
     * The M factor and viewing condition in use as the sample-book search (measureSettings) and
     * the approximate-colour rows (config.colorSettings) read them: copies of queryParams, brought
     * up to date by each getInstance().
     */
    public final MeasureSettings measureSettings = new MeasureSettings();
    /**
     * The same object as measureSettings, so a write through either name is seen through both.
     */
    public final MeasureSettings config = measureSettings;

    public static final class MeasureSettings {
        public ColorProfileRef mFactor;
        /** One object read under both names. */
        public final ViewingCondition viewingCondition = new ViewingCondition();
        public final ViewingCondition colorSettings = viewingCondition;
    }

    public static final class ViewingCondition {
        public ColorModeConverter illuminant;
        /**
         * mirrorSettings gives illuminant and colorSpace the same lightSource value, and observer
         * and observerAngle the same viewingAngle value.
         */
        public ColorModeConverter colorSpace;
        public ObserverAngle observer;
        public ObserverAngle observerAngle;
        public ColorConditions conditions;
    }

    /**
     * Defaults that stay in place when no preset row loads: factor M0 and code 0 for the formula,
     * light source and observer.
     */
    private AppContext() {
        queryParams.factor = ColorProfileRef.M0;
        queryParams.conditions.colorDiffFormula = ColorConditions.fromCode(0);
        queryParams.conditions.lightSource = ColorModeConverter.fromCode(0);
        queryParams.conditions.viewingAngle = ObserverAngle.fromCode(0);
    }

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
            // Loads the preset before the RGB profile is read; a false result (no rows) is ignored
            // and the constructor defaults remain.
            instance.reloadPresets();
            ChoiceItem rgb = instance.rgbProfile.getComponent();
            if (rgb != null) {
                // Runs only on first creation, and only when the RGB store has a chosen component.
                instance.rgbProfile.registerCmmProfile(rgb.id);
            }
        }
        // Runs on every call, so changes made to queryParams since the last call reach
        // measureSettings; a caller that keeps measureSettings without calling getInstance again
        // can read stale values.
        instance.mirrorSettings();
        return instance;
    }

    /**
     * Plain field assignment from queryParams; nothing here writes back, so editing
     * measureSettings changes neither the settings in use nor what save writes.
     */
    private void mirrorSettings() {
        ViewingCondition condition = measureSettings.viewingCondition;
        measureSettings.mFactor = queryParams.factor;
        condition.illuminant = queryParams.conditions.lightSource;
        condition.colorSpace = queryParams.conditions.lightSource;
        condition.observer = queryParams.conditions.viewingAngle;
        condition.observerAngle = queryParams.conditions.viewingAngle;
        condition.conditions = queryParams.conditions.colorDiffFormula;
    }

    private static ContentResolver resolver() {
        return MultiTypeHolder.getContext().getContentResolver();
    }

    /** Names of all presets in id order. */
    public static String[] getPresetNames() {
        ArrayList<String> names = new ArrayList<>();
        // Sorting by _id keeps the names in id order; a null cursor yields an empty array.
        Cursor cursor = resolver().query(MeasurementSettingContract.CONTENT_URI, new String[]{"name"}, null, null, "_id");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return names.toArray(new String[0]);
    }

    public static String getCurrentPresetName() {
        // Null when no preset row has been loaded.
        return getInstance().presetName;
    }

    /**
     * Loads the selected preset (the first one when none is marked). Returns true when a preset was
     * loaded.
     */
    public synchronized boolean reloadPresets() {
        // Sorting by selected DESC puts the marked row first, and _id breaks ties. Example: rows
        // (_id 1, selected 0) and (_id 2, selected 1) load row 2; if every row has selected 0, row
        // 1 loads.
        Cursor cursor = resolver().query(MeasurementSettingContract.CONTENT_URI, null, null, null, "selected DESC, _id");
        if (cursor == null) {
            return false;
        }
        try {
            // An empty table leaves every field as it was.
            if (!cursor.moveToFirst()) {
                return false;
            }
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; the
            // finally still closes the cursor.
            presetId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            presetName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            queryParams.factor = ColorProfileRef.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("m_factor")));
            queryParams.conditions.lightSource = ColorModeConverter.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("illuminant")));
            queryParams.conditions.viewingAngle = ObserverAngle.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("standard_observer")));
            queryParams.conditions.colorDiffFormula = ColorConditions.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("color_difference_formula")));
            queryParams.conditions.colorDiffThreshold = cursor.getDouble(cursor.getColumnIndexOrThrow("delta_e"));
            selectedMode = cursor.getInt(cursor.getColumnIndexOrThrow("measurement_count"));
            // Any stored value other than 1 counts as disabled.
            locationEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("attaches_location")) == 1;
            renderingIntent = RenderingIntent.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("rendering_intent")));
            return true;
        } finally {
            cursor.close();
        }
    }

    public void refresh() {
        reloadPresets();
    }

    /** Marks the preset of this name selected and loads it; false when there is none or it is already in use. */
    public synchronized boolean selectPreset(String name) {
        // Naming the preset already loaded returns false without touching the database.
        if (name == null || name.equals(presetName)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("selected", 1);
        // Marking the target comes first: if no row has this name, nothing changes and false is
        // returned, so the current selection survives.
        if (resolver().update(MeasurementSettingContract.CONTENT_URI, values, "name = ?", new String[]{name}) <= 0) {
            return false;
        }
        // Clearing the other rows comes second. Doing it first would leave no row selected when
        // the name matches nothing.
        values.put("selected", 0);
        resolver().update(MeasurementSettingContract.CONTENT_URI, values, "name <> ?", new String[]{name});
        // The row just marked now sorts first, so reloading picks it up.
        return reloadPresets();
    }

    /** A preset row holding the settings in use, marked selected or not; the caller names it. */
    public synchronized MeasurementSetting createSetting(boolean selected) {
        MeasurementSetting setting = new MeasurementSetting();
        setting.mFactor = queryParams.factor.code;
        setting.measurementCount = selectedMode;
        setting.attachesLocation = locationEnabled ? 1 : 0;
        setting.illuminant = queryParams.conditions.lightSource.code;
        setting.standardObserver = queryParams.conditions.viewingAngle.code;
        setting.colorDifferenceFormula = queryParams.conditions.colorDiffFormula.code;
        setting.deltaE = queryParams.conditions.colorDiffThreshold;
        ChoiceItem rgb = rgbProfile.getComponent();
        // A profile id stays null when its store has no chosen component.
        setting.rgbProfileId = rgb != null ? Integer.valueOf(rgb.id) : null;
        ChoiceItem cmyk = cmykProfile.getComponent();
        setting.cmykProfileId = cmyk != null ? Integer.valueOf(cmyk.id) : null;
        setting.renderingIntent = renderingIntent.code;
        setting.selected = selected ? 1 : 0;
        return setting;
    }

    /** Writes the settings in use into the selected preset. */
    public synchronized void save() {
        ContentValues values = new ContentValues();
        values.put("m_factor", queryParams.factor.code);
        values.put("illuminant", queryParams.conditions.lightSource.code);
        values.put("standard_observer", queryParams.conditions.viewingAngle.code);
        values.put("color_difference_formula", queryParams.conditions.colorDiffFormula.code);
        // The threshold is read from queryParams but is not copied into measureSettings.
        values.put("delta_e", queryParams.conditions.colorDiffThreshold);
        values.put("measurement_count", selectedMode);
        values.put("attaches_location", locationEnabled ? 1 : 0);
        values.put("rendering_intent", renderingIntent.code);
        ChoiceItem rgb = rgbProfile.getComponent();
        // Each profile column is put only when a component is chosen, so a store with none leaves
        // the row's previous id untouched.
        if (rgb != null) {
            values.put("rgb_profile_id", rgb.id);
        }
        ChoiceItem cmyk = cmykProfile.getComponent();
        if (cmyk != null) {
            values.put("cmyk_profile_id", cmyk.id);
        }
        // Only the row with presetId changes, and its name and selected columns are not written.
        resolver().update(MeasurementSettingContract.CONTENT_URI, values, "_id = ?", new String[]{String.valueOf(presetId)});
    }

    /** The measurement settings in use (queryParams). */
    public ColorQueryParams getSettings() {
        // Returns the live object rather than a copy, so changes made through it are what save
        // writes.
        return queryParams;
    }

    /** Colours measured per scan: the mode number kept in measurement_count. */
    public int getColorCount() {
        return selectedMode;
    }
}
