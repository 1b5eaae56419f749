// Stand-in for Expo's async functions and queues (see modules/Module.kt).
package expo.modules.kotlin.functions

import android.os.Handler
import android.os.Looper
import java.util.concurrent.FutureTask

/**
 * Runs bodies on the calling thread, or posts MAIN ones to the main looper and blocks, unlike
 * Expo, which runs them asynchronously and resolves a promise.
 */
enum class Queues { MAIN, DEFAULT }

class AsyncFunction(private val body: (Array<out Any?>) -> Any?) {
  private var queue = Queues.DEFAULT

  fun runOnQueue(queue: Queues) = apply { this.queue = queue }

  fun call(args: Array<out Any?>): Result<Any?> {
    if (queue == Queues.DEFAULT || Looper.myLooper() == Looper.getMainLooper()) return runCatching { body(args) }
    val task = FutureTask { runCatching { body(args) } }
    Handler(Looper.getMainLooper()).post(task)
    return task.get()
  }
}
