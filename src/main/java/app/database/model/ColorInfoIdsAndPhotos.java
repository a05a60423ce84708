package app.database.model;

import java.util.ArrayList;

/**
 * Rows and ids handled together when colours are stored or deleted: the rows of one colour to
 * insert (labRow, or groupRow with its wavelengthRows, plus colorInfoRow), or the ids and photo
 * paths found for a set of colours before they are deleted.
 */
public class ColorInfoIdsAndPhotos {
    public LabColor labRow;
    public ColorInfo colorInfoRow;
    public ColorRecord groupRow;
    public ColorPatchRecord[] wavelengthRows;

    public ArrayList<Integer> colorInfoIds = new ArrayList<>();
    public ArrayList<Integer> measurements = new ArrayList<>();
    public ArrayList<String> photoPaths = new ArrayList<>();
    public ArrayList<Integer> relationIds = new ArrayList<>();
    public ArrayList<Integer> spectrumIds = new ArrayList<>();
    public ArrayList<Integer> createdInfoIds = new ArrayList<>();

    /**
     * Client facts sent with the information (notice) request: the languages the notices come in,
     * the app version, language, language tag, country and OS version.
     */
    public Object supportedLanguages;
    public Object appVersion;
    public Object language;
    public Object languageTag;
    public Object country;
    public Object osVersion;

    public ColorInfoIdsAndPhotos() {
    }

    public ColorInfoIdsAndPhotos(int kind) {
    }
}
