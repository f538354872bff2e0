// Stand-in for FreeReflection (me.weishu.reflection): there is no hidden-API restriction to lift under the JVM;
// only the members this project calls.
package me.weishu.reflection;

import android.content.Context;

public class Reflection {
    private Reflection() {
    }

    /** Returns 0, success: nothing is sealed here. */
    public static int unseal(Context context) {
        return 0;
    }
}
