/*
 * Fixed-size byte FIFO: write copies in up to the free space and read copies out up to the stored
 * count, and each moves its position back to zero at the end of the array. Equal positions mean
 * empty, so at most capacity−1 bytes are held at once.
 */
package com.callalio.xueyi.mp3;

import android.util.Log;

public class RingBuffer {
    private byte[] buffer;
    private int capacity;
    private int readPos;
    private int writePos;

    public RingBuffer(int size) {
        this.capacity = size;
        this.buffer = new byte[size];
        this.readPos = 0;
        this.writePos = 0;
    }

    // One slot stays free for writing so that a full buffer differs from an empty one
    private int countAvailable(boolean writing) {
        if (writing) {
            if (this.writePos > this.readPos) {
                // Write position ahead of read: with capacity 8, writePos 5 and readPos 2, this
                // gives (8−5)+2−1 = 4 free bytes.
                return (this.capacity - this.writePos) + this.readPos - 1;
            }
            if (this.writePos < this.readPos) {
                return (this.readPos - this.writePos) - 1;
            }
            return this.capacity - 1;
        } else if (this.writePos > this.readPos) {
            return this.writePos - this.readPos;
        } else if (this.writePos < this.readPos) {
            // Read position ahead of write means the data wraps. With capacity 8, readPos 6 and
            // writePos 2, this gives (8−6)+2 = 4 stored bytes.
            return (this.capacity - this.readPos) + this.writePos;
        }
        return 0;
    }

    public int write(byte[] data, int length) {
        int available = countAvailable(true);
        if (available == 0) {
            Log.e(RingBuffer.class.getSimpleName(), "Buffer overrun. Data will not be written");
            // When the buffer is full nothing is written and 0 is returned, so callers learn about
            // dropped bytes only from the return value.
            return 0;
        }
        if (length > available) {
            // Bytes beyond the free space are cut off and lost, not kept for later.
            length = available;
        }
        int count = 0;
        while (count < length) {
            int nextPos = this.writePos + 1;
            this.buffer[this.writePos] = data[count];
            if (nextPos < this.capacity) {
                this.writePos = nextPos;
            } else {
                this.writePos = 0;
            }
            count++;
        }
        return length;
    }

    /**
     * Copies up to length bytes into data starting at index 0 and returns how many were copied, or
     * 0 when empty. data must hold at least that many bytes.
     */
    public int read(byte[] data, int length) {
        int available = countAvailable(false);
        if (available == 0) {
            Log.d(RingBuffer.class.getSimpleName(), "No data");
            return 0;
        }
        if (length > available) {
            length = available;
        }
        int count = 0;
        while (count < length) {
            int nextPos = this.readPos + 1;
            data[count] = this.buffer[this.readPos];
            if (nextPos < this.capacity) {
                this.readPos = nextPos;
            } else {
                this.readPos = 0;
            }
            count++;
        }
        return length;
    }
}
