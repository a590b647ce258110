/*
 * Looks up the Window behind a view by reading it from the view's root, but only when that root
 * matches the type held by Driver.
 */
package app.window

import android.view.View
import android.view.Window
import app.reflection.Driver

object WindowFinder {
    init {
        // Built together with the class; its value is not read here.
        lazy(LazyThreadSafetyMode.NONE, WindowLambdas.initializer)
    }

    @JvmStatic
    fun findWindow(view: View): Window? {
        val root = view.rootView
        val concrete = Driver.fieldType.value

        // The type check and the field must both be present; if either is missing the result is
        // null.
        if (concrete != null && concrete.isInstance(root)) {
            val field = Driver.fieldGroup.value
            if (field != null) {
                return field.get(root) as Window
            }
        }

        return null
    }
}
