// Stand-in for a marker class that a packer left in the code: its calls stay and do nothing.
package com.pnf;

public class dex2jar2 {
    public static boolean a() {
        return false;
    }

    public static void b(int flag) {
    }
}
