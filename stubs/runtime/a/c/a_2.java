// Stand-in for the obfuscated Kotlin runtime: kotlin.concurrent.thread() with default arguments.
package a.c;

public final class a_2 {
    /** Each set bit of mask gives its argument the default. */
    public static Thread a(boolean start, boolean isDaemon, Object contextClassLoader, String name, int priority,
                           final a.e.a.a_2 block, int mask, Object marker) {
        if ((mask & 1) != 0) start = true;
        if ((mask & 2) != 0) isDaemon = false;
        if ((mask & 4) != 0) contextClassLoader = null;
        if ((mask & 8) != 0) name = null;
        if ((mask & 16) != 0) priority = -1;
        Thread thread = new Thread(block::invoke);
        if (isDaemon) thread.setDaemon(true);
        if (priority > 0) thread.setPriority(priority);
        if (name != null) thread.setName(name);
        if (contextClassLoader != null) thread.setContextClassLoader((ClassLoader) contextClassLoader);
        if (start) thread.start();
        return thread;
    }
}
