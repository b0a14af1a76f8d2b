// Stand-in for the maker's ad framework (not available; obfuscated name kept): creates rewarded
// video requests.
package net.vallara.ads.c;

public class b_2 {
    public static a_2 a(String placement) {
        return new a_2(placement);
    }
}
