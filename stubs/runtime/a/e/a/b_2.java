// Stand-in for the obfuscated Kotlin runtime: kotlin.jvm.functions.Function1.
package a.e.a;

public interface b_2<P, R> {
    R invoke(P p);
}
