/*
 * Describes the JSON shapes exchanged with a backend: OAuth-style tokens, login and logout bodies,
 * user profiles, color palettes with their measurements, push notification settings, orders and
 * file trees. Gson reads and writes every field by reflection, so field names are the JSON keys
 * unless a @SerializedName annotation gives the key. Many fields are private with no accessor in
 * the class, so only reflection reads or sets them. Response classes start every field at a
 * default value, which stays when the JSON lacks that key. Upload classes are built through
 * constructors instead.
 */
package com.epson.port.backend.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class BackendData {

    /**
     * Keys arrive in snake_case and are mapped to camelCase properties; a token missing from the
     * response stays an empty string rather than null.
     */
    class Token {
        @SerializedName("access_token") val accessToken: String = ""
        /**
         * Unannotated, so the JSON key is the field name itself, expires_in.
         */
        private var expires_in: Int = 0
        @SerializedName("id_token") val idToken: String = ""
        @SerializedName("refresh_token") val refreshToken: String = ""
        private var token_type: String? = null
    }

    /**
     * error stays null when the body has no error key; compare it against invalid_grant to detect
     * that case.
     */
    class TokenEndpointError {
        val error: String? = null

        companion object {
            const val invalid_grant = "invalid_grant"
        }
    }

    /**
     * Private lateinit fields with no setter here, so only reflection fills them; an unset
     * lateinit field holds null underneath.
     */
    class LoginRequest : RequestBody() {
        private lateinit var DeviceToken: String
        private lateinit var PushNotificationPlatform: String
        private lateinit var SnsEndpoint: String
    }

    class LoginResponse : RequestBody() {
        private lateinit var MobilePushNotifications: Array<MobilePushNotification>
        private lateinit var SnsEndpoint: String
    }

    class LogoutRequest : RequestBody() {
        private var ActivateFlag = false
    }

    /**
     * Missing registration_state reads as false.
     */
    class RegistrationState {
        @SerializedName("registration_state") val registrationState: Boolean = false
    }

    /**
     * Empty open base shared by request and response types; it adds no keys to the JSON.
     */
    open class RequestBody {}

    /**
     * The four values come only through the constructor; id is the only one readable from outside.
     */
    open class User(
        val id: String?,
        private val language: String?,
        private val country: String?,
        private val email_address: String?,
    )

    /**
     * The three agreement flags use the same PascalCase keys that MobileAgreement sends, so a read
     * profile and an update body line up key for key.
     */
    class UsersMe : RequestBody() {
        @SerializedName("DataTransferOverseasCheckedFlag") val dataTransferOverseasCheckedFlag: Boolean = false
        @SerializedName("GroupId") val groupId: String = ""
        private lateinit var GroupKey: String
        @SerializedName("PrivacyStatementCheckedFlag") val privacyStatementCheckedFlag: Boolean = false
        private lateinit var SubscriptionNumbervar: String
        @SerializedName("TermsOfUseCheckedFlag") val termsOfUseCheckedFlag: Boolean = false
        /**
         * The nested CommonPlatform object is parsed into a UserOld.
         */
        private lateinit var CommonPlatform: UserOld
    }

    /**
     * Passes nulls to User, so the inherited id, language, country and email_address start null;
     * the Old-suffixed fields bind to their own distinct keys, such as countryOld, and never fill
     * the inherited ones.
     */
    class UserOld protected constructor() : User(null, null, null, null) {
        private var countryOld: String? = null
        private var date_of_birth: String? = null
        private var date_time_format: String? = null
        private var email_address_old: String? = null
        private var email_address_verified: Boolean = false
        private var family_name: String? = null
        private var given_name: String? = null
        private var idOld: String? = null
        private var languageOld: String? = null
        private var registration_completed: Boolean = false
        private var sex: String? = null
        private var sub_email_address: String? = null
        private var sub_email_address_verified: Boolean = false
        private var time_style: String? = null
        private var time_zone: String? = null
        private var unit_system: String? = null
    }

    /**
     * Keys match the field names in snake_case; only sub is readable, and it defaults to an empty
     * string.
     */
    class UserInfo {
        private var address: Address? = null
        private var birthdate: String? = null
        private var date_time_format: String? = null
        private var email: String? = null
        private var email_verified: Boolean = false
        private var family_name: String? = null
        private var gender: String? = null
        private var given_name: String? = null
        private var locale: String? = null
        val sub: String = ""
        private var zoneinfo: String? = null
    }

    /**
     * Sent inside UploadColorInfo to carry the measuring device's serial number.
     */
    class DeviceInfo(
        private val SerialNumber: String,
    )

    class Agentkey {
        private lateinit var agentkey: String
    }

    /**
     * Implements java.io.Serializable so it can travel inside the Serializable response classes
     * that hold it.
     */
    class PhotoFile : Serializable {
        private var ExpireAt: String? = null
        private var Name: String? = null
        val Url: String? = null
        val UrlType: String? = null
    }

    /**
     * R, G and B are set through the constructor and are all readable from outside.
     */
    class ThumbnailRgbColor(
        val R: Int,
        val G: Int,
        val B: Int,
    )

    /**
     * Nullable coordinates; with Gson's default settings a null field is left out of the written
     * JSON.
     */
    class Location(
        private val Latitude: Number?,
        private val Longitude: Number?,
    )

    /**
     * The L, a and b parameters are plain constructor parameters copied into Number? fields of the
     * same names, so only these three fields and CreateMethod are serialized.
     */
    class Color(
        private val CreateMethod: Int,
        L: Double?,
        a: Double?,
        b: Double?,
    ) {
        private val L: Number? = L
        private val a: Number? = a
        private val b: Number? = b
    }

    class MeasurementCondition(
        private val MFactor: Int,
    )

    /**
     * Reflectance is taken as Double? and stored widened to Number?, so a null reflectance is
     * dropped from the JSON.
     */
    class Spectrum(
        private val WaveLength: Int,
        Reflectance: Double?,
    ) {
        private val Reflectance: Number? = Reflectance
    }

    /**
     * One measurement: its factor and an optional array of per-wavelength samples.
     */
    class MeasurementInfo(
        private val MFactor: Int,
        private val Spectrum: Array<Spectrum>?,
    )

    class ColorDifferenceInfo(
        private val Formula: Int,
        DeltaE: Double?,
    ) {
        private val DeltaE: Number? = DeltaE
    }

    /**
     * The file id plus its downloadable PhotoFile; PhotoFilename is readable only by reflection.
     */
    class ColorFileInfo : Serializable {

        val Id: String? = null
        val PhotoFile: PhotoFile? = null
        private var PhotoFilename: String? = null
    }

    /**
     * One list entry; Id and UpdateTime stay 0 when absent.
     */
    class ColorPalette {
        val ColorPaletteSummaryInfo: ColorPaletteSummaryInfo? = null
        val Id: Int = 0
        val UpdateTime: Long = 0
    }

    class ColorPaletteDataList {
        private lateinit var ColorPaletteInfo: ColorPaletteInfo
        private var Id: Int = 0
        private var UpdateTime: Long = 0
    }

    class ColorPaletteDataResponses(
        private val ColorPaletteDataList: Array<ColorPaletteDataList>?,
    ) : Serializable

    /**
     * Body for creating or updating a palette: Name and Note are required, while every other part
     * is nullable and omitted when null.
     */
    class ColorPaletteInfo(
        private val Name: String,
        private val Note: String,
        private val PhotoFilename: String?,
        private val ThumbnailRgbColor: Array<ThumbnailRgbColor>?,
        private val Location: Location?,
        private val ColorDifferenceInfo: ColorDifferenceInfo?,
        private val MeasurementCondition: MeasurementCondition?,
        private val ColorParameter: ColorParameter?,
        private val ColorInfo: Array<UploadColorInfo>?,
    ) : RequestBody()

    class ColorParameter(
        private val Illuminant: Int,
        private val StandardObserver: Int,
    )

    /**
     * ColorInfoCount is parsed but not exposed; Name and the thumbnail colors are.
     */
    class ColorPaletteSummaryInfo {
        private var ColorInfoCount: Int = 0
        val Name: String? = null
        val ThumbnailRgbColor: Array<ThumbnailRgbColor>? = null
    }

    /**
     * One color in an upload; CreateDateTime is sent as a string exactly as given.
     */
    class UploadColorInfo(
        private val Id: String,
        private val Name: String,
        private val OrderNumber: Int,
        private val Note: String,
        private val PhotoFilename: String?,
        private val Location: Location?,
        private val Color: Color?,
        private val MeasurementInfo: MeasurementInfo?,
        private val DeviceInfo: DeviceInfo?,
        private val CreateDateTime: String,
    )

    /**
     * LastId is parsed but only reachable by reflection.
     */
    class ColorPaletteListResponses : Serializable {
        val ColorPalettes: Array<ColorPalette>? = null
        private var LastId: Int = 0
    }

    class ColorPaletteInfoResponse : Serializable {
        val ColorFileInfo: Array<ColorFileInfo>? = null
        val Id: Int = 0
        val PhotoFile: PhotoFile? = null
        val UpdateTime: Long = 0
    }

    /**
     * Keys are camelCase and equal the field names, so no annotations are needed.
     */
    class SampleColor {
        val conditions: Conditions? = null
        val objectId: String? = null
        val spotColors: List<SpotColor>? = null

        class Conditions {
            val illuminant: Int = 0
            val mFactor: Int = 0
            private var reserve: Int = 0
            val viewAngle: Int = 0
        }

        class SpotColor {
            /**
             * Parsed as a JSON array of integers.
             */
            val displayAlternateRgb: List<Int>? = null
            val id: Int = 0
            val name: String? = null
        }
    }

    /**
     * additionalInfo is lateinit: if the JSON lacks that key, touching it throws
     * UninitializedPropertyAccessException before any null check.
     */
    class ProductionFlowConfirmation {
        private lateinit var additionalInfo: AdditionalInfo
        private var isValid: Boolean = false
        private var subscriptionStatus: Int = 0

        class AdditionalInfo {
            val colorPalette: ColorPalette? = null
            private var registerableFileCount: RegisterableFileCount? = null

            class ColorPalette {
                private var colorsMax: Int = 0
                val max: Int = 0
                private var rate: Int = 0
                private var spectrometers: Int = 0
            }

            class RegisterableFileCount {
                private var max: Int = 0
                private var monthly: Int = 0
            }
        }

        /**
         * The expression's value is discarded; the call only fails, with NullPointerException from
         * !!, when colorPalette is null, and otherwise returns normally.
         */
        fun validateColorPalette() {
            // Throws if the color palette is missing.
            additionalInfo.colorPalette!!::class.java
        }

        /**
         * Same failure rules as validateColorPalette; returns 0 when the palette object came
         * without a max key.
         */
        fun getColorPaletteMax(): Int {
            return additionalInfo.colorPalette!!.max
        }
    }

    /**
     * CountryCode is lateinit and private, so only reflection reaches it.
     */
    class GeoLocationInformation {
        val SalesCompany: String? = null
        private lateinit var CountryCode: String

        /**
         * Case-insensitive match: "eai" and "EAI" give true, and a null SalesCompany gives false
         * because the other side is non-null.
         */
        fun isEai(): Boolean {
            return SalesCompany.equals("EAI", ignoreCase = true)
        }

        fun isEcc(): Boolean {
            return SalesCompany.equals("ECC", ignoreCase = true)
        }
    }

    class Address {
        private lateinit var country: String
    }

    /**
     * Being a data class, its equals, hashCode, toString and copy cover the seven constructor
     * properties.
     */
    data class MobilePushNotificationInfo(
        val Category: String,
        val Language: String,
        val Version: String,
        val ServiceCallError: InfoServiceCallError,
        val FatalError: InfoFatalError,
        val Warning: InfoWarning,
        val Error: InfoError,
    ) : RequestBody() {
        /**
         * Four on/off switches, one per error category; this class is not a property of the
         * enclosing class.
         */
        data class NotificationCategoryPrinterError(
            val serviceCallError: Boolean,
            val fatalError: Boolean,
            val warning: Boolean,
            val error: Boolean,
        )

        companion object

        class InfoServiceCallError {
            private lateinit var Default: String
        }

        class InfoFatalError {
            private lateinit var Default: String
        }

        class InfoWarning {
            private lateinit var Default: String
        }

        class InfoError {
            private lateinit var Default: String
        }
    }

    class MobilePushNotification : RequestBody() {
        private lateinit var MobilePushNotificationId: String
        private lateinit var MobilePushNotificationInfo: MobilePushNotificationInfo
        private var SerialNumber: Int = 0
        private lateinit var SnsEndpoint: String
    }

    /**
     * priority is an enum, which Gson writes by constant name, "Normal" or "High", not by its Int
     * value.
     */
    class Order {
        private var expanded: Boolean = false
        private lateinit var client: String
        private lateinit var deliveryDate: Date
        private lateinit var id: String
        private lateinit var jobs: Array<Job>
        private lateinit var name: String
        private lateinit var number: String
        private lateinit var priority: Priority
        private var status: Int = 0

        class Job {
            private lateinit var id: String
            private lateinit var fileName: String
            private var quantity: Int = 0
            /**
             * Per-status quantity totals for this job.
             */
            private lateinit var statuses: Array<Order.JobStatusTotal>
        }

        class JobStatusTotal {
            private var status: Int = 0
            private var quantity: Int = 0
        }

        /**
         * The Int is held privately and is not what Gson reads or writes.
         */
        enum class Priority(private val priority: Int) {
            Normal(0),
            High(1),
            ;

            companion object
        }
    }


    /**
     * Claims read from a token payload; userId comes from the user_id key, and sub defaults to an
     * empty string.
     */
    class JwsPayload {
        val aud: String? = null
        val country: String? = null
        val email: String? = null
        val exp: Int = 0
        private var iat: Int = 0
        val iss: String? = null
        val language: String? = null
        private var name: String? = null
        private var picture: String? = null
        val sub: String = ""
        @SerializedName("user_id") val userId: String? = null
    }

    /**
     * Children holds nested PFObjects, so one response can describe a whole tree of folders,
     * orders and files.
     */
    class PFObject {
        private lateinit var Id: String
        private lateinit var Comment: String
        private lateinit var Name: String
        private lateinit var Folder: FolderJObject
        private lateinit var Order: OrderJObject
        private lateinit var File: FileJObject
        private lateinit var Children: Array<PFObject>
        private lateinit var CreatedAt: String
        private lateinit var UpdatedAt: String


        /**
         * Has no fields, so any JSON object under Folder is read as an empty instance.
         */
        class FolderJObject

        class OrderJObject {
            private lateinit var ClientName: String
            private lateinit var DeliveryDateTime: String
            private lateinit var OrderNumber: String
            private var Priority: Int = 0
            private var Status: Int = 0
        }

        class FileJObject {
            private var Category: Int = 0
            private var Quantity: Int = 0
            private var Status: Int = 0
            private var Size: Int = 0
            private lateinit var WorkFlow: WorkFlowJObject

            /**
             * Print counts track how many items are registered, requested, processing and
             * completed.
             */
            class WorkFlowJObject {
                private lateinit var Print: PrintJobject

                class PrintJobject {
                    private var Completed: Int = 0
                    private var Processing: Int = 0
                    private var Registered: Int = 0
                    private var Requested: Int = 0
                }
            }
        }

    }

    /**
     * Built through its constructor and sent as a body; the keys match the agreement flags read in
     * UsersMe.
     */
    class MobileAgreement(
        @SerializedName("PrivacyStatementCheckedFlag") val privacyStatementCheckedFlag: Boolean,
        @SerializedName("TermsOfUseCheckedFlag") val termsOfUseCheckedFlag: Boolean,
        @SerializedName("DataTransferOverseasCheckedFlag") val dataTransferOverseasCheckedFlag: Boolean,
    ) : RequestBody()
}
