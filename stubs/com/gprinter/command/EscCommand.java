// Stand-in for the label printer SDK, which no registry serves: the on/off switch of printer commands.
package com.gprinter.command;

public class EscCommand {
    public enum ENABLE {
        OFF, ON
    }
}
