// Stand-in for the Takt frame-rate meter, which no registry serves: where the meter sits.
package jp.wasabeef.takt;

public enum Seat {
    TOP_RIGHT
}
