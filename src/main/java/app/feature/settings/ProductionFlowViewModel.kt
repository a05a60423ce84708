/*
 * Holds a live list of ids and a confirmation limit for a production flow. It supplies one
 * application-scoped instance through a ViewModelProvider on the application's store. The list is
 * created once in init, and both the items LiveData and the ids field refer to it, so ids added
 * through either are seen by isIdAvailable. refreshConfirmation reads the palette maximum from the
 * shared port backend and caches it in confirmationState.
 */
package app.feature.settings

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer
import app.events.PortModeManager
import app.nortera.PortService
import app.task.ViewModelFactory
import com.epson.pelronex.PelroNexUtils
import com.epson.port.backend.data.BackendData
import com.epson.spectrometer.AppApplication
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass
import app.callback2.TypedCallback
import app.events.DeviceSessionState

open class ProductionFlowViewModel : ViewModel() {

	@JvmField
	val items: MutableLiveData<MutableList<Any>> = MutableLiveData()
	@JvmField
	var confirmationState: Int = 0
	val listeners: CopyOnWriteArrayList<Any> = CopyOnWriteArrayList()
	@JvmField
	var pendingCount: Int = 0

	/**
	 * Initialisers run in declaration order, so this block fills items before ids reads
	 * items.value!!; placing ids above it would throw.
	 */
	init {
		items.setValue(ArrayList<Any>())
	}

	/** The list held by [items]; registerMeasurement adds ids to it. */
	@JvmField
	val ids: MutableList<Any> = items.value!!

	fun refreshConfirmation(): Int {
		PortModeManager.instance.javaClass
		PortService.getInstance().javaClass
		val state = if (PortService.sharedState != null) {
			(PortService.sharedState.backend.confirmationLiveData.value as BackendData.ProductionFlowConfirmation?)
		} else null
		// With no shared state or no confirmation value the maximum falls back to 0, so before any
		// backend data arrives confirmationState becomes 0.
		val max: Int = if (state != null) state.getColorPaletteMax() else 0
		confirmationState = max
		return max
	}

	fun isChecked(id: Int): Boolean = isIdAvailable(id)

	@Suppress("UNCHECKED_CAST")
	fun isIdAvailable(id: Int): Boolean {
		val liveData = items
		// An empty list answers true at once; otherwise an id is available only when no element
		// matches IdPredicate(id, 1).
		if ((liveData.value as ArrayList<Any?>).isEmpty()) return true
		return (liveData.value as ArrayList<Any?>).stream().noneMatch(IdPredicate(id, 1))
	}

	companion object {
		val viewModelKey = ViewModelInitializer(
			ProductionFlowViewModel::class.java, ViewModelFactory(2) as CreationExtras.() -> ProductionFlowViewModel
		)

		@JvmStatic
		fun getInstance(): ProductionFlowViewModel {
			val owner: AppApplication = AppApplication.instance
			val factory = InitializerViewModelFactoryBuilder().apply {
				addInitializer(ProductionFlowViewModel::class, ViewModelFactory(2) as CreationExtras.() -> ProductionFlowViewModel)
			}.build()
			// Applications without a default factory fall back to empty extras.
			val extras = if (owner is HasDefaultViewModelProviderFactory) {
				owner.defaultViewModelCreationExtras
			} else {
				CreationExtras.Empty
			}
			val store: ViewModelStore = owner.viewModelStore
			val provider = ViewModelProvider(store, factory, extras)
			val kclass: KClass<ProductionFlowViewModel> = ProductionFlowViewModel::class
			// A class without a resolvable name cannot be keyed, so it is rejected before the
			// lookup.
			val className = PelroNexUtils.getClassName(kclass)
				?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
			// Keying by the default prefix plus the class name makes repeated calls resolve to one
			// stored instance until the application store is cleared.
			return provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + className, kclass.java)
		}
	}
}
