package app.task

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactory
import androidx.lifecycle.viewmodel.ViewModelInitializer
import java.io.Serializable

open class DeviceListViewModel: ViewModel(), Serializable {
    val loadingState = MutableLiveData<Boolean?>()
    val errorState = MutableLiveData<DeviceSyncStatus?>()
    val dataState = MutableLiveData<Pair<List<Any>, List<Any>>?>()

    companion object {
        @Suppress("UNCHECKED_CAST")
        val FACTORY = ViewModelInitializer(
            DeviceListViewModel::class.java,
            ViewModelFactory(0) as (CreationExtras) -> DeviceListViewModel
        )
        fun obtain(owner: ViewModelStoreOwner)
                = ViewModelProvider(owner.viewModelStore, InitializerViewModelFactory(FACTORY), if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty)[DeviceListViewModel::class.java]
    }
}
