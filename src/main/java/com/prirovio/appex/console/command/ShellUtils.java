package com.prirovio.appex.console.command;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Runs a shell command (through "su" when asked for root) and collects its exit code and output.
 */
public class ShellUtils {

    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            return "result: " + result + "\n" + (successMsg == null ? "" : successMsg)
                    + (errorMsg == null || errorMsg.length() == 0 ? "" : "\nerror: " + errorMsg);
        }
    }

    /**
     * True when "su" runs a command.
     */
    public static boolean checkRootPermission() {
        return execCommand("echo root", true).result == 0;
    }

    public static CommandResult execCommand(String command, boolean isRoot) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            OutputStream in = process.getOutputStream();
            in.write((command + "\nexit\n").getBytes("UTF-8"));
            in.flush();
            in.close();
            final InputStream errStream = process.getErrorStream();
            FutureTask<String> errTask = new FutureTask<String>(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return readAll(errStream);
                }
            });
            new Thread(errTask).start();
            String out = readAll(process.getInputStream());
            String err = errTask.get();
            return new CommandResult(process.waitFor(), out, err);
        } catch (Exception e) {
            return new CommandResult(-1, null, e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String readAll(InputStream stream) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8").trim();
    }
}
