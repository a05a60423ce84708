/*
 * Holds one selectable locale entry. Its equality, hash and text form cover label, countryCode and
 * isEnable, so entries compare by value in sets, maps and list lookups.
 */
package app.backend.request

class LocaleData(val label: String, val countryCode: String, val isEnable: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LocaleData) {
            return false
        }
        return this.label == other.label && this.isEnable == other.isEnable && this.countryCode == other.countryCode
    }

    override fun hashCode(): Int {
        // Uses the same three fields as equals, so equal entries always hash alike.
        return (((31 * this.label.hashCode()) + this.isEnable.hashCode()) * 31) + this.countryCode.hashCode()
    }

    override fun toString(): String {
        return "LocaleData(label=" + this.label + ", isEnable=" + this.isEnable + ", countryCode=" + this.countryCode + ")"
    }
}
