/*
 * Singleton tags passed as a first argument only to choose between overloads that would otherwise
 * clash.
 */
package de.galberex.pb;

public final class PbOverload {
    public static final Nr0 NR0 = new Nr0();
    public static final Nr1 NR1 = new Nr1();

    private PbOverload() {
    }

    public static final class Nr0 {
        private Nr0() {
        }
    }

    public static final class Nr1 {
        private Nr1() {
        }
    }
}
