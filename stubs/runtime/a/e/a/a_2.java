// Stand-in for the obfuscated Kotlin runtime: kotlin.jvm.functions.Function0.
package a.e.a;

public interface a_2<R> {
    R invoke();
}
