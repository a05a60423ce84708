package app.device

import androidx.lifecycle.ViewModel

/**
 * View model that ViewModelFactory makes for tag 8.
 */
class DeviceStateViewModel : ViewModel()
