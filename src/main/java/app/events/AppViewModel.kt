/*
 * A view model with a single untyped LiveData state, kept in the application's ViewModelStore so
 * every caller of obtain() shares one instance. On the first request, the FACTORY initializer
 * builds it through ViewModelFactory with tag 1. Later calls return the stored instance for as
 * long as that store lives.
 */
package app.events

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer
import app.task.ViewModelFactory
import com.epson.spectrometer.AppApplication
import java.io.Serializable

open class AppViewModel: ViewModel() {
    @JvmField
    val state = MutableLiveData<Any?>()

    companion object {
        @Suppress("UNCHECKED_CAST")
        val FACTORY = ViewModelInitializer(
            AppViewModel::class.java,
            ViewModelFactory(1) as (CreationExtras) -> AppViewModel
        )
        // Creation extras come from the application when it supplies defaults; otherwise empty
        // extras are passed.
        @JvmStatic
        fun obtain()
                = ViewModelProvider(
            AppApplication.instance.viewModelStore,
            ViewModelProvider.Factory.from(FACTORY),
            if (AppApplication.instance is HasDefaultViewModelProviderFactory)
                (AppApplication.instance as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
            else
                CreationExtras.Empty)[AppViewModel::class.java]
    }
}
