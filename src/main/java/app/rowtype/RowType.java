/*
 * Lists the row kinds, each tied to one layout resource, and builds the view holder for a kind.
 * createHolder inflates the kind's layout against the parent. It then chooses a holder class and
 * integer argument for that kind, and for the application information row it also fills in the
 * version text. resIdToType is the reverse map from layout id to kind; it is filled once when the
 * enum class initializes, and fromResId reads it with a fallback.
 */
package app.rowtype;

import com.epson.spectrometer.R;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;


import java.util.HashMap;
import java.util.Locale;

public enum RowType {

    // セクション
    SECTION_BASIC(R.layout.section_basic),
    SECTION_BASIC_FOOTER(R.layout.section_basic_footer),
    SECTION_BASIC_FOOTER_DISABLED(R.layout.section_basic_footer_disabled),

    /**
     * These two kinds differ only in layout; createHolder gives both the same holder class and
     * argument.
     */
    SECTION_EXPANDABLE(R.layout.section_expandable),
    SECTION_EXPANDABLE2(R.layout.section_expandable2),

    SECTION_COMPARISON_3_VALUES(R.layout.section_comparison_3_values),
    SECTION_COMPARISON_4_VALUES(R.layout.section_comparison_4_values),

    SECTION_MENU(R.layout.section_menu),

    // アイテム
    ROW_BASIC(R.layout.row_basic),
    ROW_PRESET(R.layout.row_preset),
    ROW_PROFILE_BASIC(R.layout.row_profile_basic),
    ROW_PROFILE_WITH_GAMUT_INFO(R.layout.row_profile_with_gamut_info),
    ROW_APPROXIMATE_COLOR(R.layout.row_approximate_color),
    ROW_SCAN_HISTORY(R.layout.row_scan_history),
    ROW_COMPARISON_3_VALUES(R.layout.row_comparison_3_values),
    ROW_COMPARISON_4_VALUES(R.layout.row_comparison_4_values),
    ROW_COMPARISON_GROUP(R.layout.row_comparison_group),
    ROW_COMPARISON_LINE_CHART(R.layout.row_comparison_line_chart),
    ROW_STANDARD_GROUP_HISTORY(R.layout.row_standard_group_history),
    ROW_MEASUREMENT_MULTI(R.layout.row_measurement_multi),
    ROW_HARMONIC_COLOR(R.layout.row_harmonic_color),
    ROW_VOLUME_SLIDER(R.layout.row_volume_slider),
    ROW_ACTION_SECTION(R.layout.row_action_section),
    ROW_ACTION_SHEET(R.layout.row_action_sheet),
    ROW_ACTION_ICON_SHEET(R.layout.row_action_icon_sheet),
    ROW_PROFILE_NAME(R.layout.row_profile_name),
    ROW_DETAIL(R.layout.row_detail),
    ROW_DETAIL_HEX(R.layout.row_detail_hex),
    ROW_DETAIL_CMYK(R.layout.row_detail_cmyk),
    ROW_COMMENT(R.layout.row_comment),
    ROW_PHOTO(R.layout.row_photo),
    ROW_TILE(R.layout.row_tile),
    ROW_TARGET_APPROXIMATE(R.layout.row_target_approximate),
    ROW_STANDARD_COLOR_GROUP(R.layout.row_standard_color_group),
    ROW_APPLICATION_INFORMATION(R.layout.row_application_information),
    ROW_MENU(R.layout.row_menu),

    ROW_PORT_MEASUREMENT(R.layout.row_port_measurement),
    ROW_PORT_SAMPLE_COLOR(R.layout.row_port_sample_color),

    // レイアウト用のスペース
    LAYOUT_SPACE(R.layout.v_empty_1),
    LAYOUT_SPACE_LARGE(R.layout.v_empty_large),
    LAYOUT_SPACE_SMALL(R.layout.v_empty_small),
    LAYOUT_SPACE_MENU(R.layout.v_empty_menu),
    LAYOUT_SPACE_FOOTER(R.layout.v_empty_footer),
    LAYOUT_SPACE_MIDDLE(R.layout.v_empty_middle);


    /**
     * Both fields hold the same layout id passed to the constructor; resId keys the reverse map
     * and layoutResId is what createHolder inflates.
     */
    public final int resId;
    public final int layoutResId;

    RowType(int resId) {
        this.resId     = resId;
        this.layoutResId = resId;
    }

    /**
     * m must be non-null because its layout id is read before any branch. Each branch tests
     * constants that no other branch tests, so branch order does not matter, and only a constant
     * without its own branch reaches the final else.
     */
    public static BaseViewHolder createHolder(RowType m, Context context, ViewGroup parent) {
        // Inflating with attachToRoot false gives the view layout params generated from parent
        // without adding it to parent.
        View view = LayoutInflater.from(context).inflate(m.layoutResId, parent, false);

        if (m == SECTION_BASIC
                || m == SECTION_BASIC_FOOTER
                || m == SECTION_BASIC_FOOTER_DISABLED)
            return new SwatchHolder(view, 0);

        else if (m == ROW_BASIC)
            return new HistoryViewHolder(view, 0);

        else if (m == LAYOUT_SPACE
                || m == LAYOUT_SPACE_LARGE
                || m == LAYOUT_SPACE_SMALL
                || m == LAYOUT_SPACE_MENU
                || m == LAYOUT_SPACE_FOOTER
                || m == LAYOUT_SPACE_MIDDLE)
            return new EmptyViewHolder(view, 2);

        else if (m == SECTION_EXPANDABLE)
            return new SmallSwatchGridHolder(view, 2);

        else if (m == SECTION_EXPANDABLE2)
            return new SmallSwatchGridHolder(view, 2);

        else if (m == ROW_PRESET)
            return new ButtonRowHolder(view);

        else if (m == ROW_PROFILE_BASIC)
            return new ButtonRowHolder(view);

        else if (m == ROW_PROFILE_WITH_GAMUT_INFO)
            return new HistoryViewHolder(view, 1);

        else if (m == ROW_APPROXIMATE_COLOR)
            return new SpectrumViewHolder(view, 0);

        else if (m == ROW_SCAN_HISTORY)
            return new ColorDetailHolder(view);

        else if (m == SECTION_COMPARISON_3_VALUES)
            return new CompareSwatchHolder(view, 0);

        else if (m == ROW_COMPARISON_3_VALUES)
            return new ColorValuesHolder(view, 0);

        else if (m == SECTION_COMPARISON_4_VALUES)
            return new EmptyViewHolder(view, 1);

        else if (m == ROW_COMPARISON_4_VALUES)
            return new SmallSwatchGridHolder(view, 0);

        else if (m == ROW_MEASUREMENT_MULTI)
            return new SpectrumViewHolder(view, 1);

        else if (m == ROW_HARMONIC_COLOR)
            return new CompareSwatchHolder(view, 1);

        else if (m == ROW_VOLUME_SLIDER)
            return new ControlViewHolder(view, 1);

        else if (m == ROW_ACTION_SECTION)
            return new TextViewHolder(view, 0);

        else if (m == ROW_ACTION_SHEET)
            return new TextViewHolder(view, 1);

        else if (m == ROW_ACTION_ICON_SHEET)
            return new ControlViewHolder(view, 0);

        else if (m == ROW_COMPARISON_GROUP)
            return new ColorSwatchHolder(view, 0);

        else if (m == ROW_COMPARISON_LINE_CHART)
            return new SmallSwatchGridHolder(view, 1);

        else if (m == ROW_STANDARD_GROUP_HISTORY)
            return new HistoryViewHolder(view, 2);

        else if (m == ROW_PROFILE_NAME) {
            EmptyViewHolder holder = new EmptyViewHolder(view, 3);
            TextView nameLabel = view.findViewById(R.id.tv_profile_name);
            TextView modelLabel = view.findViewById(R.id.tv_profile_model);
            return holder;
        }

        else if (m == ROW_DETAIL)
            return new ColorValuesHolder(view, 2);

        else if (m == ROW_DETAIL_HEX)
            return new TextViewHolder(view, 3);

        else if (m == ROW_DETAIL_CMYK)
            return new ColorValuesHolder(view, 1);

        else if (m == ROW_COMMENT)
            return new TextViewHolder(view, 2);

        else if (m == ROW_PHOTO)
            return new TileHolder(view, 0);

        else if (m == ROW_TILE)
            return new TileHolder(view, 1);

        else if (m == ROW_TARGET_APPROXIMATE)
            return new TextViewHolder(view, 4);

        else if (m == ROW_STANDARD_COLOR_GROUP)
            return new PaletteHolder(view);

        else if (m == ROW_APPLICATION_INFORMATION) {
            // The holder is created before the labels are filled, and it is returned even when the
            // package lookup fails.
            EmptyViewHolder holder = new EmptyViewHolder(view, 0);
            TextView versionLabel = view.findViewById(R.id.tv_application_version);
            Space dummySpace      = view.findViewById(R.id.sp_application);
            TextView helpLabel    = view.findViewById(R.id.tv_application_help);

            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info;
                // API 33 and later take the PackageInfoFlags overload, because the int-flag
                // overload is deprecated there; this is also why the else branch suppresses the
                // warning.
                if (Build.VERSION.SDK_INT >= 33) {
                    info = pm.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA));
                } else {
                    @SuppressWarnings("deprecation")
                    PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    info = packageInfo;
                }
                // The stamp joins two string resources inside parentheses, so with a versionName
                // of 1.2 the label reads Ver.1.2 followed by a space and that stamp.
                String buildStamp = "(" + context.getString(R.string.text_build) + context.getString(R.string.text_build_date) + ")";
                versionLabel.setText("Ver." + info.versionName + " " + buildStamp);

                // 中国本土の場合は表示を切り替える
                if (Locale.getDefault().getLanguage().equals("zh") && Locale.getDefault().getCountry().equals("CN")) {
                    dummySpace.setVisibility(View.GONE);
                    helpLabel.setVisibility(View.VISIBLE);
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return holder;
        }

        else if (m == ROW_PORT_MEASUREMENT)
            return new SpectrumViewHolder(view, 2);

        else if (m == ROW_PORT_SAMPLE_COLOR)
            return new ColorSwatchHolder(view, 1);

        else if (m == ROW_MENU)
            return new CompareSwatchHolder(view, 2);

        else if (m == SECTION_MENU)
            return new SwatchHolder(view, 1);

        else
            return new EmptyViewHolder(view, 2);
    }

    /**
     * An id that no constant uses maps to LAYOUT_SPACE instead of null, so callers always get a
     * usable kind.
     */
    public static RowType fromResId(int resId) {
        RowType t = resIdToType.get(resId);
        if (t == null) return RowType.LAYOUT_SPACE;
        return t;
    }

    /**
     * Enum constants are created first and this field next, so it already exists when the static
     * block fills it.
     */
    public static final HashMap<Integer, RowType> resIdToType = new HashMap<>();

    static {
        // Runs after all constants are constructed, so values() is complete; if two constants ever
        // shared a layout id, the later one in declaration order would win.
        for (RowType m : RowType.values()) resIdToType.put(m.resId, m);
    }
}
