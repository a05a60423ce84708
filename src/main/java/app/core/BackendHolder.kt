package app.core

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModelStoreOwner
import app.backend.request.AccountViewModel
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper

/**
 * Keeps one lazily created AccountViewModel; appContext must be set before the first read of
 * backend.
 */
class BackendHolder {

    val backend: AccountViewModel get() {
        // Created on first access from appContext, which must be both a ViewModelStoreOwner and an Application;
        // later reads reuse it.
        if (_backend == null) {
            _backend = ColorDatabaseHelper.obtainViewModel(
                appContext as ViewModelStoreOwner,
                appContext as Application
            )
        }
        return _backend!!
    }

    var _backend: AccountViewModel? = null

    fun isReady(): Boolean {
        return backend.loadingLiveData.value == true
    }

    companion object {

        lateinit var appContext: Context
        var initialized = true
    }
}
