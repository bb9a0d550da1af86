// Stand-in for the label printer SDK, which no registry serves: a printer port's settings (the app keeps
// one with each printer it knows and reads nothing from it).
package com.gprinter.io;

import java.io.Serializable;

public class PortParameters implements Serializable {
}
