// Stand-in for Expo's module runtime (expo-modules-core), which needs React Native and JSI: just
// the members that this project's modules use, and a way for a caller to play the JS side.
package expo.modules.kotlin.modules

import android.app.Activity
import expo.modules.kotlin.functions.AsyncFunction

class AppContext {
  /** The activity that the JS app runs in, set by the host. */
  var currentActivity: Activity? = null

  /** Receives each event that a module sends to JS, with its name and body. */
  var onEvent: ((String, Map<String, Any?>?) -> Unit)? = null
}

abstract class Module {
  var appContext = AppContext()

  abstract fun definition(): ModuleDefinition

  fun sendEvent(name: String, body: Map<String, Any?>? = null) {
    appContext.onEvent?.invoke(name, body)
  }
}

/** Builds a module's definition: its name, the events it declares and its functions. */
class ModuleDefinition(block: ModuleDefinition.() -> Unit) {
  var name = ""
  val events = mutableListOf<String>()
  val functions = mutableMapOf<String, AsyncFunction>()

  init {
    block()
  }

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    events += names
  }

  fun AsyncFunction(name: String, body: () -> Any?) = add(name) { body() }

  @Suppress("UNCHECKED_CAST")
  fun <P0> AsyncFunction(name: String, body: (P0) -> Any?) = add(name) { body(it[0] as P0) }

  @Suppress("UNCHECKED_CAST")
  fun <P0, P1, P2> AsyncFunction(name: String, body: (P0, P1, P2) -> Any?) =
    add(name) { body(it[0] as P0, it[1] as P1, it[2] as P2) }

  private fun add(name: String, body: (Array<out Any?>) -> Any?) = AsyncFunction(body).also { functions[name] = it }

  /** Calls a function as the JS side does, giving its result or the error it rejects with. */
  fun call(name: String, vararg args: Any?): Result<Any?> = functions.getValue(name).call(args)
}
