// Stand-in for the obfuscated Kotlin runtime: kotlin.jvm.internal.Lambda. No caller reads the arity.
package a.e.b;

public abstract class e {
    public e(int arity) {
    }
}
