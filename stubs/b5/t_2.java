// Stand-in for an obfuscated Mobile Ads internal (b5.t_2): r() is called for its effect only,
// and has none here.
package b5;

public final class t_2 {
    private t_2() {
    }

    public static void r() {
    }
}
