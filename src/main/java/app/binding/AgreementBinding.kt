package app.binding

import android.view.View

/**
 * Views of the agreement screen, filled in by AgreementFragment after it has looked each one up.
 */
class AgreementBinding(val kind: Int) {
    lateinit var checkEkl: View
    lateinit var eklLayout: View
    lateinit var cancelButton: View
    lateinit var agreeButton: View
    lateinit var checkDataTransfer: View
    lateinit var zhLayout1: View
    lateinit var zhLayout2: View
    lateinit var linkDataTransfer: View
    lateinit var checkPrivacy: View
    lateinit var linkPrivacy: View
    lateinit var checkTerms: View
    lateinit var linkTerms: View
}
