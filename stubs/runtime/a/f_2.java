// Stand-in for the obfuscated Kotlin runtime: kotlin.Unit.
package a;

public final class f_2 {
    public static final f_2 a = new f_2();

    private f_2() {
    }
}
