package app.port.fragment

import android.widget.CompoundButton

/**
 * Listener of the agreement check boxes (kind 0 terms, 1 privacy, 2 data transfer, 3 EKL): each
 * change re-evaluates whether the agree button is enabled.
 */
class ContentsHistory(
    private val fragment: AgreementFragment,
    private val kind: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        fragment.updateConfirmButton()
    }
}
