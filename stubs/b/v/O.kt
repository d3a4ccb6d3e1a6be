// Stand-in for the outside initialiser `b.v.O` the editor calls as `O.a(applicationContext)` in
// onCreate. The library behind the name cannot be identified, so it initialises nothing.
package b.v

import android.content.Context

object O {
    fun a(context: Context) {}
}
