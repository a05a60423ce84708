package app.spectrometer.ui;

/** 설정 항목 타입 정의 **/
public enum SettingsPage {
    /**
     * Order fixes ordinal values: ColorSettings is 0 and DeviceSettings is 1.
     */
    ColorSettings,
    DeviceSettings
}
