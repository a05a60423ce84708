// Points the descriptive name used by MultiHandler at the lifecycle library's CreationExtras.
package viewmodel

typealias CreationExtras = androidx.lifecycle.viewmodel.CreationExtras
