/*
 * A view model with LiveData for loading, error and a pair of lists, plus three ResultChannel
 * fields, scoped to whichever ViewModelStoreOwner is passed to obtain(). obtain() registers
 * FACTORY, which is ViewModelFactory with tag 0, as the initializer. The first call for an owner
 * therefore constructs the view model, and later calls return the stored instance.
 */
package app.task

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.viewModelFactory
import java.io.Serializable
import androidx.lifecycle.viewmodel.ViewModelInitializer

open class DeviceListViewModel: ViewModel(), Serializable {
    val loadingState = MutableLiveData<Boolean?>()
    val errorState = MutableLiveData<Throwable?>()
    val dataState = MutableLiveData<Pair<List<Any>, List<Any>>?>()
    // AsyncTaskRunner results (DispatchRunnable 0-2): name lists, loaded swatches, row lists.
    @JvmField
    val dataSource = ResultChannel<Any>()
    @JvmField
    val store = ResultChannel<Any>()
    @JvmField
    val sink = ResultChannel<Any>()
    /**
     * These getters return the same channel instances as the JvmField fields, for callers that use
     * accessor-style access.
     */
    fun getDataSource() = dataSource
    fun getStore() = store
    fun getSink() = sink

    companion object {
        @Suppress("UNCHECKED_CAST")
        val FACTORY = ViewModelFactory(0) as (CreationExtras) -> DeviceListViewModel
        /**
         * The owner's default creation extras are passed when it provides them; otherwise empty
         * extras are used.
         */
        @JvmStatic
        fun obtain(owner: ViewModelStoreOwner)
                = ViewModelProvider(owner.viewModelStore, viewModelFactory { addInitializer(DeviceListViewModel::class, FACTORY) }, if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty)[DeviceListViewModel::class.java]
    }
}
