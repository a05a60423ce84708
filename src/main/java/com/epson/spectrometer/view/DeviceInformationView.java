/*
 * Device status row. update reads the shared DeviceController and shows one of three states.
 * Disconnected shows the defaults from reset. Connected and ready shows the device name, a camera
 * badge, a battery icon and a mode/illuminant label in the normal colour. Connected but not ready
 * shows the same name and label greyed out. The label is built from the last measurement's
 * parameters when ScanSession has one, or from the app-wide query parameters otherwise.
 */
package com.epson.spectrometer.view;

import app.callback.MunsellUtils;

import app.spectrum.ui.SpectrumClickHandler;
import app.spectrum.ui.DeviceInfoActionListener;

import app.measure.DeviceInfo;
import app.measure.DeviceSettings;
import app.measure.ColorQueryParams;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.epson.spectrometer.R;

import app.color.ui.ColorTextFormatter;

import app.device.cache.DeviceController;
import app.device.cache.ScanSession;

import app.core.AppContext;

import app.elraren.SampleGroup;

@SuppressLint("ClickableViewAccessibility")
public class DeviceInformationView
        extends ConstraintLayout {
    public final ImageView icon, badge;
    public final TextView nameText, detailText;
    public final ImageView statusIcon;
    public final int normalColor, disabledColor;
    public DeviceInfoActionListener listener;

    public DeviceInformationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_device_information, this);
        // Before attachment getRootView returns this view, so taps on the whole row go to the
        // handler with code 1.
        getRootView().setOnClickListener(new SpectrumClickHandler(this, 1));

        this.icon = findViewById(R.id.device_image);
        this.badge = findViewById(R.id.photo_badge);
        this.nameText = findViewById(R.id.device_name);
        this.detailText = findViewById(R.id.device_stat);
        this.statusIcon = findViewById(R.id.battery_status_image);

        // Text in the ready state uses the first colour, and text in the not-ready state uses the
        // second.
        normalColor = ContextCompat.getColor(context, R.color.battery_graph_color_alpha);
        disabledColor = ContextCompat.getColor(context, R.color.battery_graph_offline_color);
        reset();
    }

    @Nullable
    public static String formatLabel(
            @NonNull Context context,
            @Nullable DeviceSettings deviceSettings,
            @Nullable ColorQueryParams params
    ) {
        String label = null;
        if (deviceSettings != null && params != null) {
            String illum = MunsellUtils.getIlluminantName(context, params.conditions.lightSource);
            label = ColorTextFormatter.concat(MunsellUtils.getModeLabel(context, params.factor), "/", illum);
        }
        return label;
    }

    private void setMask(boolean showGray) {
        // A dimmed icon at 40% opacity marks a connected device that is not ready.
        icon.setAlpha(showGray ? .4f : 1.0f);
    }

    /**
     * Restores the no-device state: plain icon, no badge or battery icon, and placeholder texts in
     * the normal colour.
     */
    public final void reset() {
        this.icon.setImageResource(R.drawable.ui_spectrometer_40);
        this.badge.setVisibility(View.INVISIBLE);

        setMask(false);

        this.statusIcon.setVisibility(View.INVISIBLE);
        this.nameText.setText(R.string.no_devices);
        this.nameText.setTextColor(normalColor);
        this.detailText.setText(R.string.device_not_connected_message);
        this.detailText.setTextColor(normalColor);
    }

    public final void update(@NonNull Context context) {
        DeviceController controller = DeviceController.INSTANCE;
        if (!controller.isConnected()) {
            reset();
            return;
        }

        boolean hasCamera = false;
        DeviceInfo deviceInfo = controller.getDeviceSpec();
        // The camera badge is shown only when the spec type is 2. A null spec counts as having no
        // camera.
        if (deviceInfo != null && deviceInfo.type == 2) {
            hasCamera = true;
        }

        // A connected device counts as ready only when isReady is true; otherwise the greyed-out
        // state is used.
        boolean isFunctional = controller.isReady();
        if (isFunctional) {
            // On状態の表示 (通常の色)
            this.icon.setImageResource(R.drawable.ui_spectrometer_face_40);
            this.badge.setVisibility(hasCamera ? View.VISIBLE : View.INVISIBLE);

            setMask(false);

            this.statusIcon.setVisibility(View.VISIBLE);

            String deviceName = controller.getDeviceName();

            this.nameText.setText(deviceName);
            this.nameText.setTextColor(normalColor);

            DeviceInfo b = controller.getDeviceSpec();
            // The battery icon updates only when a spec is available; otherwise the icon keeps its
            // previous image.
            if (b != null) {
                double batteryLevel = b.batteryLevel;
                int iconResourceId = MunsellUtils.getLevelIcon(b.powerState, batteryLevel);
                this.statusIcon.setImageResource(iconResourceId);
            }

            // Use last scan parameters if present, otherwise fall back to app defaults
            AppContext ctx = AppContext.getInstance();
            SampleGroup lastSample = ScanSession.INSTANCE.lastMeasurement;
            // If the last measurement has no config, formatLabel returns null and the detail text
            // ends up empty.
            ColorQueryParams targetParams = lastSample != null ? lastSample.config : ctx.queryParams;

            String formattedLabel = formatLabel(context, controller.getDeviceSettings(),targetParams);
            this.detailText.setText(formattedLabel);
            this.detailText.setTextColor(normalColor);
        } else {
            // OFF state
            this.icon.setImageResource(R.drawable.ui_spectrometer_face_40);
            this.badge.setVisibility(hasCamera ? View.VISIBLE : View.INVISIBLE);
            setMask(true);

            // The battery state is not shown for a device that is not ready.
            this.statusIcon.setVisibility(View.INVISIBLE);

            String deviceName = controller.getDeviceName();
            this.nameText.setText(deviceName);
            this.nameText.setTextColor(disabledColor);

            // Use last scan parameters if present, otherwise fall back to app defaults
            AppContext ctx = AppContext.getInstance();
            SampleGroup lastSample = ScanSession.INSTANCE.lastMeasurement;
            ColorQueryParams targetParams = lastSample != null ? lastSample.config : ctx.queryParams;

            String formattedLabel = formatLabel(context, controller.getDeviceSettings(), targetParams);
            this.detailText.setText(formattedLabel);
            this.detailText.setTextColor(disabledColor);
        }
    }

    /**
     * Takes a DeviceInfoActionListener rather than a View.OnClickListener, so it only stores the
     * listener.
     */
    public void setOnClickListener(DeviceInfoActionListener listener) {
        this.listener = listener;
    }
}
