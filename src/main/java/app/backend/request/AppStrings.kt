/*
 * Picks user-facing strings from the app's resources according to a sales region, and supplies the
 * build flavor and the production-flow base URL to the request classes. Each property is
 * recomputed on every access, with no caching. A region getter reads the app context from
 * BackendHolder, then re-reads the region from shared preferences. Callers therefore see a region
 * change on their next read. BackendHolder.appContext must be set before any property here is
 * used.
 */
package app.backend.request

import android.content.Context
import app.backend.config.TargetArea
import app.core.BackendHolder

object AppStrings {

    /**
     * Sent as the client build version: VersionReporter passes it to ClientInfoRequest, which puts
     * it in the tssd-clientbuildversion header.
     */
    val buildFlavor = "Prod"

    /** Base URL of the user and production-flow API ("backend.service", else [AppNotice]). */
    fun flowBaseUrl(): String = AuthSettings.setting("service", AppNotice)

    var lastValue = ""

    /**
     * Fetched again from BackendHolder on each access rather than stored, so this object never
     * keeps a context of its own.
     */
    private val myContext: Context
        get() {
            return BackendHolder.appContext
        }

    /**
     * The branches are tested in order EAI, world-wide, China. Each test re-reads targetArea from
     * preferences, so one read can hit preferences up to three times. Any other region falls back
     * to the world-wide string. The sibling text getters below follow the same pattern.
     */
    val AppTitle get() = myContext.run {
        when {
            this@AppStrings.isEaiRegion -> resources.getString(2131820701)
            this@AppStrings.isWorldWideRegion -> resources.getString(2131820977)
            this@AppStrings.isZhRegion -> resources.getString(2131820560)
            else -> resources.getString(2131820977)
        }
    }

    val AppSubtitle get() = myContext.run {
        when {
            this@AppStrings.isEaiRegion -> resources.getString(2131820702)
            this@AppStrings.isWorldWideRegion -> resources.getString(2131820978)
            this@AppStrings.isZhRegion -> resources.getString(2131820561)
            else -> resources.getString(2131820978)
        }
    }

    val AppHint get() = myContext.run {
        when {
            this@AppStrings.isEaiRegion -> resources.getString(2131820703)
            this@AppStrings.isWorldWideRegion -> resources.getString(2131820979)
            this@AppStrings.isZhRegion -> resources.getString(2131820562)
            else -> resources.getString(2131820979)
        }
    }

    val AppMessage get() = myContext.run {
        when {
            this@AppStrings.isEaiRegion -> resources.getString(2131820704)
            this@AppStrings.isWorldWideRegion -> resources.getString(2131820980)
            this@AppStrings.isZhRegion -> resources.getString(2131820563)
            else -> resources.getString(2131820980)
        }
    }

    val AppLabel get() = myContext.run {
        when {
            this@AppStrings.isEaiRegion -> resources.getString(2131820705)
            this@AppStrings.isWorldWideRegion -> resources.getString(2131820981)
            this@AppStrings.isZhRegion -> resources.getString(2131820564)
            else -> resources.getString(2131820981)
        }
    }

    val AppDescription get() = myContext.run {
        when {
            this@AppStrings.isEaiRegion -> resources.getString(2131820706)
            this@AppStrings.isWorldWideRegion -> resources.getString(2131820982)
            this@AppStrings.isZhRegion ->  resources.getString(2131820565)
            else -> resources.getString(2131820982)
        }
    }

    val AppCaption get() = myContext.run {
        when {
            this@AppStrings.isEaiRegion -> resources.getString(2131820707)
            this@AppStrings.isWorldWideRegion -> resources.getString(2131820983)
            this@AppStrings.isZhRegion -> resources.getString(2131820566)
            else -> resources.getString(2131820983)
        }
    }

    val AppButton get() = myContext.run {
        when {
            this@AppStrings.isEaiRegion -> resources.getString(2131820708)
            this@AppStrings.isWorldWideRegion -> resources.getString(2131820984)
            this@AppStrings.isZhRegion -> resources.getString(2131820567)
            else -> resources.getString(2131820984)
        }
    }

    /**
     * OkButton, CancelButton and AppHelp are the same for every region, so they skip the region
     * check.
     */
    val OkButton get() = myContext.run {
        resources.getString(2131821265)
    }

    val CancelButton get() = myContext.run {
        resources.getString(2131821267)
    }

    val AppHelp get() = myContext.run {
        resources.getString(2131821268)
    }

    val AppNotice get() = myContext.run {
        when {
            this@AppStrings.isEaiRegion -> resources.getString(2131820709)
            this@AppStrings.isWorldWideRegion -> resources.getString(2131820985)
            this@AppStrings.isZhRegion -> resources.getString(2131820568)
            else -> resources.getString(2131820985)
        }
    }

    val AppWarningMessage get() = myContext.run {
        when {
            this@AppStrings.isEaiRegion -> resources.getString(2131820710)
            this@AppStrings.isWorldWideRegion -> resources.getString(2131820986)
            this@AppStrings.isZhRegion -> resources.getString(2131820569)
            else -> resources.getString(2131820986)
        }
    }

    /**
     * Maps the stored region text to a TargetArea, matching without regard to case. For example,
     * "zh_rcn" gives ZH_RCN and "Eai" gives EAI. A missing, empty or unknown value such as "Japan"
     * gives WORLD_WIDE.
     */
    val targetArea: TargetArea
        get() {
            var targetArea: TargetArea = TargetArea.WORLD_WIDE
            // Mode 0 is Context.MODE_PRIVATE. If the preferences object comes back null, the code
            // treats it like an empty value.
            val preferences = myContext.getSharedPreferences("port_app_configuration", 0)
            var target = if (preferences != null)
                // The non-null default "" means the !! only matters if the stored value is not a
                // string.
                preferences.getString("KEY_TARGET_AREA", "")!!
            else ""
            // An empty value is turned into the world-wide name, so it takes the same path as an
            // explicit WORLD_WIDE.
            if (target == "") {
                target = "WORLD_WIDE"
            }
            // The default set above already covers WORLD_WIDE, so only the other names need
            // matching.
            if (!target.equals("WORLD_WIDE", ignoreCase = true)) {
                when {
                    target.equals("ZH_RCN", ignoreCase = true) -> {
                        targetArea = TargetArea.ZH_RCN
                    }
                    target.equals("EAI", ignoreCase = true) -> {
                        targetArea = TargetArea.EAI
                    }
                }
            }
            return targetArea
        }

    /**
     * isZhRegion, isEaiRegion and isWorldWideRegion each read preferences afresh, so two calls
     * made in a row can disagree if the setting changes between them.
     */
    val isZhRegion: Boolean
        get() = targetArea == TargetArea.ZH_RCN

    val isEaiRegion: Boolean
        get() = targetArea == TargetArea.EAI

    @JvmStatic
    val isWorldWideRegion: Boolean
        get() = targetArea == TargetArea.WORLD_WIDE

    /**
     * Unlike the other text getters, the footer does not depend on the region.
     */
    val footerText: String
        get() {
            return myContext.resources.getString(2131821261)
        }

}
