// Stand-in for the Unity game script's bridge registry; not the real game code. The app registers
// named functions here, and c() is the one call the game script makes to reach them.
package as.sad.fk;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class B {
    private static final Map<String, C> functions = new ConcurrentHashMap<>();

    private B() {
    }

    /** The app's start call; nothing here needs the context. */
    public static void i(Context context) {
    }

    /** Registers (or replaces) the function under this name. */
    public static void r(String name, C function) {
        functions.put(name, function);
    }

    /** Removes the function under this name, if any. */
    public static void ur(String name) {
        functions.remove(name);
    }

    /**
     * The game script's call: runs the function registered under name with the result callback
     * and args, returning its result.
     *
     * @throws IllegalArgumentException if no function has that name
     */
    public static Object c(String name, e onResult, String... args) {
        C function = name == null ? null : functions.get(name);
        if (function == null) {
            throw new IllegalArgumentException("no function registered as " + name);
        }
        return function.run(onResult, args);
    }
}
