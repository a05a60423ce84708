package app.dispatch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer
import app.task.ViewModelFactory

/**
 * Events shared by the screens of one owner (an activity): observers subscribe to events, which
 * lives as long as the owner's view model store.
 */
class Observers : ViewModel() {
    @JvmField
    val events = MutableLiveData<Any?>()

    companion object {
        @Suppress("UNCHECKED_CAST")
        private val FACTORY = ViewModelInitializer(
            Observers::class.java,
            ViewModelFactory(9) as (CreationExtras) -> Observers
        )

        @JvmStatic
        fun forOwner(owner: ViewModelStoreOwner): Observers =
            ViewModelProvider(owner, ViewModelProvider.Factory.from(FACTORY))[Observers::class.java]
    }
}
