// Stand-in for the obfuscated Kotlin runtime: kotlin.jvm.internal.DefaultConstructorMarker.
package a.e.b;

public final class b_2 {
    private b_2() {
    }
}
