// Stand-in for lifecycle internals used by the library-only branch of MultiHandler (a ViewModel class
// with the function that creates it); no app code creates that kind.
package viewmodel

import kotlin.reflect.KClass

class ModelInitializer(val modelClass: KClass<*>, val factory: (CreationExtras) -> Any?)
