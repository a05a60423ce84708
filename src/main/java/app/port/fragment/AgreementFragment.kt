/*
 * Shows the usage agreement screen and enables its agree button only when the checkboxes the
 * current region requires are ticked. onCreateView inflates the layout and gathers its twelve
 * views into an AgreementBinding. setupViews then sets regional visibility, initial check states
 * and the listeners. Those listeners are built with ContentsHistory and ActionClickListener and
 * hold this fragment; ActionClickListener calls back into setButtonsEnabled and goBack. binding is
 * lateinit, so every other method works only after onCreateView has run. Accepting and cancelling
 * both end by finishing the host PortActivity, with RESULT_OK or RESULT_CANCELED.
 */
package app.port.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.backend.request.AppStrings
import app.binding.AgreementBinding
import app.galrevo.BaseActivity2
import app.util2.CommonUtils
import com.epson.port.R
import com.epson.port.activity.PortActivity

class AgreementFragment : app.port.fragment.BaseFragment() {

    /**
     * Holds the twelve views found in onCreateView; reading it before onCreateView assigns it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: AgreementBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each required view is looked up in turn, and missingId is set before each lookup, so the
        // exception at the end names the first view that was not found. For example, if
        // agreement_ok is absent, the lookups for the check box, EKL layout and cancel button
        // succeed, missingId is agreement_ok, and the nesting falls through to the throw.
        val view = inflater.inflate(R.layout.agreement, container, false)
        var missingId = R.id.agreement_check_ekl
        val checkEkl = CommonUtils.findViewByIdRecursive(view, R.id.agreement_check_ekl) as CheckBox?
        if (checkEkl != null) {
            missingId = R.id.agreement_ekl
            val eklLayout = CommonUtils.findViewByIdRecursive(view, R.id.agreement_ekl) as LinearLayout?
            if (eklLayout != null) {
                missingId = R.id.agreement_cancel
                val cancelButton = CommonUtils.findViewByIdRecursive(view, R.id.agreement_cancel) as Button?
                if (cancelButton != null) {
                    missingId = R.id.agreement_ok
                    val agreeButton = CommonUtils.findViewByIdRecursive(view, R.id.agreement_ok) as Button?
                    if (agreeButton != null) {
                        missingId = R.id.agreement_check_data_transfer
                        val checkDataTransfer =
                            CommonUtils.findViewByIdRecursive(view, R.id.agreement_check_data_transfer) as CheckBox?
                        if (checkDataTransfer != null) {
                            missingId = R.id.agreement_zh_1
                            val zhLayout1 = CommonUtils.findViewByIdRecursive(view, R.id.agreement_zh_1) as LinearLayout?
                            if (zhLayout1 != null) {
                                missingId = R.id.agreement_zh_2
                                val zhLayout2 =
                                    CommonUtils.findViewByIdRecursive(view, R.id.agreement_zh_2) as LinearLayout?
                                if (zhLayout2 != null) {
                                    missingId = R.id.agreement_link_data_transfer
                                    val linkDataTransfer =
                                        CommonUtils.findViewByIdRecursive(view, R.id.agreement_link_data_transfer) as TextView?
                                    if (linkDataTransfer != null) {
                                        missingId = R.id.agreement_check_privacy
                                        val checkPrivacy =
                                            CommonUtils.findViewByIdRecursive(view, R.id.agreement_check_privacy) as CheckBox?
                                        if (checkPrivacy != null) {
                                            missingId = R.id.agreement_link_privacy
                                            val linkPrivacy =
                                                CommonUtils.findViewByIdRecursive(view, R.id.agreement_link_privacy) as TextView?
                                            if (linkPrivacy != null) {
                                                missingId = R.id.agreement_check_terms
                                                val checkTerms =
                                                    CommonUtils.findViewByIdRecursive(view, R.id.agreement_check_terms) as CheckBox?
                                                if (checkTerms != null) {
                                                    missingId = R.id.agreement_link_terms
                                                    val linkTerms =
                                                        CommonUtils.findViewByIdRecursive(view, R.id.agreement_link_terms) as TextView?
                                                    if (linkTerms != null) {
                                                        // Assumes the layout's root is a ConstraintLayout;
                                                        // any other root type makes this cast throw
                                                        // ClassCastException.
                                                        val root = view as ConstraintLayout
                                                        val newBinding = AgreementBinding(0)
                                                        newBinding.checkEkl = checkEkl
                                                        newBinding.eklLayout = eklLayout
                                                        newBinding.cancelButton = cancelButton
                                                        newBinding.agreeButton = agreeButton
                                                        newBinding.checkDataTransfer = checkDataTransfer
                                                        newBinding.zhLayout1 = zhLayout1
                                                        newBinding.zhLayout2 = zhLayout2
                                                        newBinding.linkDataTransfer = linkDataTransfer
                                                        newBinding.checkPrivacy = checkPrivacy
                                                        newBinding.linkPrivacy = linkPrivacy
                                                        newBinding.checkTerms = checkTerms
                                                        newBinding.linkTerms = linkTerms
                                                        // binding is assigned only once every view has been
                                                        // found, so a partly filled binding is never stored.
                                                        this.binding = newBinding
                                                        return root
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    /**
     * A null host is skipped, but a non-null host that is not a PortActivity makes the cast throw.
     */
    override fun onHostReady() {
        (this.host as PortActivity?)?.clearLoginPrompt()
    }

    override fun setupViews() {
        (this.host as BaseActivity2?)?.hideAppBar()
        var binding = this.binding
        val zhVisibility1: Int
        // 0 is View.VISIBLE and 8 is View.GONE, so both zh layouts show only in the zh region and
        // take no space anywhere else.
        if (AppStrings.isZhRegion) {
            zhVisibility1 = 0
        } else {
            zhVisibility1 = 8
        }
        (binding.zhLayout1 as LinearLayout).visibility = zhVisibility1

        binding = this.binding
        val zhVisibility2: Int
        if (AppStrings.isZhRegion) {
            zhVisibility2 = 0
        } else {
            zhVisibility2 = 8
        }
        (binding.zhLayout2 as LinearLayout).visibility = zhVisibility2

        binding = this.binding
        val eklVisibility: Int
        // The comparison ignores case, so a lastValue of "ekl" also shows the EKL layout.
        if (AppStrings.lastValue.equals("EKL", true)) {
            eklVisibility = 0
        } else {
            eklVisibility = 8
        }
        (binding.eklLayout as LinearLayout).visibility = eklVisibility

        // Enables all nine controls, including the agree button; updateConfirmButton below then
        // narrows the agree button's state.
        setButtonsEnabled(true)
        binding = this.binding
        (binding.checkTerms as CheckBox).isChecked = false
        binding = this.binding
        (binding.checkPrivacy as CheckBox).isChecked = false
        binding = this.binding
        val dataTransferChecked: Boolean
        // Outside the zh region this box starts checked, but updateConfirmButton ignores it there;
        // only in the zh region, where it starts unchecked, does it gate the agree button.
        if (!AppStrings.isZhRegion) {
            dataTransferChecked = true
        } else {
            dataTransferChecked = false
        }
        (binding.checkDataTransfer as CheckBox).isChecked = dataTransferChecked
        // This must run after the check states are set. The listeners are attached only
        // afterwards, so setting isChecked above triggers no update. Without this call the agree
        // button would stay enabled from setButtonsEnabled(true) while terms and privacy are
        // unchecked.
        updateConfirmButton()

        // The ContentsHistory indexes 0 to 3 and the ActionClickListener ids 0 to 4 must match the
        // cases those classes branch on; for ActionClickListener, 4 is the agree path and 3 is
        // goBack.
        binding = this.binding
        (binding.checkTerms as CheckBox).setOnCheckedChangeListener(ContentsHistory(this, 0))
        binding = this.binding
        (binding.checkPrivacy as CheckBox).setOnCheckedChangeListener(ContentsHistory(this, 1))
        binding = this.binding
        (binding.checkDataTransfer as CheckBox).setOnCheckedChangeListener(ContentsHistory(this, 2))
        binding = this.binding
        (binding.checkEkl as CheckBox).setOnCheckedChangeListener(ContentsHistory(this, 3))
        binding = this.binding
        (binding.linkTerms as TextView).setOnClickListener(ActionClickListener(this, 0))
        binding = this.binding
        (binding.linkPrivacy as TextView).setOnClickListener(ActionClickListener(this, 1))
        binding = this.binding
        (binding.linkDataTransfer as TextView).setOnClickListener(ActionClickListener(this, 2))
        binding = this.binding
        (binding.cancelButton as Button).setOnClickListener(ActionClickListener(this, 3))
        binding = this.binding
        (binding.agreeButton as Button).setOnClickListener(ActionClickListener(this, 4))
    }

    /**
     * super.goBack runs first, then the controls are disabled and the host is cleared and finished
     * with RESULT_CANCELED. A null host skips only the host steps; a host of another type makes
     * the casts throw.
     */
    override fun goBack() {
        super.goBack()
        setButtonsEnabled(false)
        (this.host as PortActivity?)?.clearLoginPrompt()
        val activity = this.host as PortActivity?
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }

    /**
     * Sets the same enabled state on all nine interactive views. Only setupViews follows a true
     * call with updateConfirmButton, which may disable the agree button again; the agree path in
     * ActionClickListener passes false and leaves everything disabled.
     */
    fun setButtonsEnabled(booleanArg: Boolean) {
        var binding = this.binding
        (binding.checkTerms as CheckBox).isEnabled = booleanArg
        binding = this.binding
        (binding.checkPrivacy as CheckBox).isEnabled = booleanArg
        binding = this.binding
        (binding.checkDataTransfer as CheckBox).isEnabled = booleanArg
        binding = this.binding
        (binding.checkEkl as CheckBox).isEnabled = booleanArg
        binding = this.binding
        (binding.linkTerms as TextView).isEnabled = booleanArg
        binding = this.binding
        (binding.linkPrivacy as TextView).isEnabled = booleanArg
        binding = this.binding
        (binding.linkDataTransfer as TextView).isEnabled = booleanArg
        binding = this.binding
        (binding.cancelButton as Button).isEnabled = booleanArg
        binding = this.binding
        (binding.agreeButton as Button).isEnabled = booleanArg
    }

    /**
     * The zh check comes first, so in the zh region the EKL box is never required, even when
     * lastValue is EKL. Otherwise EKL requires terms, privacy and the EKL box, and any other value
     * requires terms and privacy only. Example: outside zh with lastValue "EKL", terms and privacy
     * ticked but EKL not gives false, so agree stays disabled.
     */
    fun updateConfirmButton() {
        val checked: Boolean
        if (AppStrings.isZhRegion) {
            checked = (this.binding.checkTerms as CheckBox).isChecked &&
                    (this.binding.checkPrivacy as CheckBox).isChecked &&
                    (this.binding.checkDataTransfer as CheckBox).isChecked
        } else if (AppStrings.lastValue.equals("EKL", true)) {
            checked = (this.binding.checkTerms as CheckBox).isChecked &&
                    (this.binding.checkPrivacy as CheckBox).isChecked &&
                    (this.binding.checkEkl as CheckBox).isChecked
        } else {
            checked = (this.binding.checkTerms as CheckBox).isChecked &&
                    (this.binding.checkPrivacy as CheckBox).isChecked
        }
        (this.binding.agreeButton as Button).isEnabled = checked
    }
}
