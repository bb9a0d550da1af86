// Stand-in for the label printer SDK, which no registry serves: the results of printer calls (an answer
// is the index of its code) and their text.
package com.gprinter.command;

public final class GpCom {
    public enum ERROR_CODE {
        SUCCESS, FAILED, PORT_IS_NOT_OPEN, INVALID_DEVICE_PARAMETERS, INVALID_COMMAND
    }

    private GpCom() {
    }

    public static String getErrorText(ERROR_CODE code) {
        switch (code) {
            case SUCCESS:
                return "Success";
            case PORT_IS_NOT_OPEN:
                return "Port is not open";
            case INVALID_DEVICE_PARAMETERS:
                return "Invalid device parameters";
            case INVALID_COMMAND:
                return "Invalid command";
            default:
                return "Failed";
        }
    }
}
