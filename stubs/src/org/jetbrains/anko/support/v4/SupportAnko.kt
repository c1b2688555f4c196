// Stand-in for the Anko library (not served by Maven Central): only the members this app calls.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast

fun Fragment.toast(message: CharSequence): Toast? = activity.toast(message)

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
        startActivity(AnkoInternals.createIntent(requireActivity(), T::class.java, params))

inline fun <reified T : View> Fragment.find(id: Int): T = view?.findViewById<T>(id) as T
