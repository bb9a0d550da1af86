/*
 * Passes every byte through to a wrapped stream while keeping a running total of bytes written,
 * which getCount reads.
 */
package com.prirovio.appex.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class CountingOutputStream extends FilterOutputStream {
  private long mCount;

  public CountingOutputStream(OutputStream out) {
    super(out);
  }

  public long getCount() {
    return mCount;
  }

  @Override
  public void write(int oneByte) throws IOException {
    out.write(oneByte);
    mCount++;
  }

  @Override
  public void write(byte[] buffer) throws IOException {
    // Goes through the three-argument write so the whole array is counted once instead of byte by
    // byte.
    write(buffer, 0, buffer.length);
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws IOException {
    // The count grows only after the wrapped write returns, so a write that throws adds nothing.
    out.write(buffer, offset, length);
    mCount += length;
  }
}
