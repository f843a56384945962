// Stand-in for the QQ open SDK's log buffer: collects formatted lines until they are written.
package com.tencent.open.log;

import java.io.IOException;
import java.io.Writer;

public class LogBuffer {
    private final StringBuilder mBuffer = new StringBuilder();

    public synchronized void add(String line) {
        mBuffer.append(line);
    }

    public synchronized int size() {
        return mBuffer.length();
    }

    public synchronized void write(Writer writer, char[] chunk) throws IOException {
        if (writer == null || chunk == null || chunk.length == 0) {
            return;
        }
        for (int start = 0; start < mBuffer.length(); start += chunk.length) {
            int end = Math.min(mBuffer.length(), start + chunk.length);
            mBuffer.getChars(start, end, chunk, 0);
            writer.write(chunk, 0, end - start);
        }
        writer.flush();
    }

    public synchronized void clear() {
        mBuffer.setLength(0);
    }
}
