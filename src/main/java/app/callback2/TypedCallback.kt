package app.callback2

import app.functions.Callback
import kotlin.reflect.KClass

class TypedCallback(
    c: Class<*>,
    val callback: Callback
) {
    /**
     * Kotlin view of the given Java class, computed once at construction.
     */
    val kClass: KClass<*> = c.kotlin
}
