/*
 * Pairs a callback with the Kotlin class converted from the given Java class.
 */
package app.callback2

import kotlin.reflect.KClass

class TypedCallback(
    c: Class<*>,
    val callback: (Any?) -> Any?
) {
    val kClass: KClass<*> = c.kotlin
}
