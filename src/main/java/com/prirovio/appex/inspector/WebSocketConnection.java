package com.prirovio.appex.inspector;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The server side of a WebSocket connection (RFC 6455) after the handshake: reads the client's
 * masked frames, joins fragmented messages, answers pings and close, writes text frames.
 */
class WebSocketConnection {
    private static final int OP_CONTINUATION = 0x0;
    private static final int OP_TEXT = 0x1;
    private static final int OP_BINARY = 0x2;
    private static final int OP_CLOSE = 0x8;
    private static final int OP_PING = 0x9;
    private static final int OP_PONG = 0xA;

    private static final int MAX_MESSAGE = 16 * 1024 * 1024;

    private final InputStream mInput;
    private final OutputStream mOutput;
    private boolean mClosed;

    WebSocketConnection(InputStream input, OutputStream output) {
        mInput = input;
        mOutput = output;
    }

    /**
     * The next text message, or null when the client closed the connection. Binary messages are
     * skipped.
     */
    String readTextMessage() throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int messageOpcode = -1;
        while (true) {
            int b0 = readByte();
            int b1 = readByte();
            boolean fin = (b0 & 0x80) != 0;
            int opcode = b0 & 0x0F;
            boolean masked = (b1 & 0x80) != 0;
            long length = b1 & 0x7F;
            if (length == 126) {
                length = (readByte() << 8) | readByte();
            } else if (length == 127) {
                length = 0;
                for (int i = 0; i < 8; i++) {
                    length = (length << 8) | readByte();
                }
            }
            if (length > MAX_MESSAGE || message.size() + length > MAX_MESSAGE) {
                close(1009);
                return null;
            }
            byte[] mask = new byte[4];
            if (masked) {
                readFully(mask);
            }
            byte[] payload = new byte[(int) length];
            readFully(payload);
            if (masked) {
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
            }
            switch (opcode) {
                case OP_CLOSE:
                    close(1000);
                    return null;
                case OP_PING:
                    writeFrame(OP_PONG, payload);
                    continue;
                case OP_PONG:
                    continue;
                case OP_TEXT:
                case OP_BINARY:
                    messageOpcode = opcode;
                    message.reset();
                    // fall through
                case OP_CONTINUATION:
                    message.write(payload);
                    break;
                default:
                    close(1002);
                    return null;
            }
            if (fin) {
                if (messageOpcode == OP_TEXT) {
                    return message.toString("UTF-8");
                }
                message.reset();
            }
        }
    }

    void sendText(String text) throws IOException {
        writeFrame(OP_TEXT, text.getBytes("UTF-8"));
    }

    private synchronized void writeFrame(int opcode, byte[] payload) throws IOException {
        if (mClosed) {
            throw new IOException("closed");
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream(payload.length + 10);
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else if (payload.length <= 0xFFFF) {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xFF);
        } else {
            frame.write(127);
            for (int i = 7; i >= 0; i--) {
                frame.write((int) (((long) payload.length >> (8 * i)) & 0xFF));
            }
        }
        frame.write(payload);
        mOutput.write(frame.toByteArray());
        mOutput.flush();
    }

    private void close(int code) throws IOException {
        if (!mClosed) {
            writeFrame(OP_CLOSE, new byte[]{(byte) (code >> 8), (byte) code});
            mClosed = true;
        }
    }

    private int readByte() throws IOException {
        int b = mInput.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    private void readFully(byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int n = mInput.read(buffer, offset, buffer.length - offset);
            if (n < 0) {
                throw new EOFException();
            }
            offset += n;
        }
    }
}
