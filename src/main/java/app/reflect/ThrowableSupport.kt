package app.reflect

import java.lang.reflect.Method

object ThrowableSupport {
    val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
        it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
    }

    init {
        // Looked up, but the result is not kept
        Throwable::class.java.methods.firstOrNull {
            it.name == "getSuppressed"
        }
    }
}
