/*
 * Reads and writes big-endian bytes, shorts and ints at a tracked position over one of three
 * backings: a RandomAccessFile, an in-memory byte array that can grow, or a DataInputStream that
 * is either supplied by the caller or fed from a URL by a background loader thread. One of open,
 * openStream or openMemory chooses the backing and must come before any read, write or seek, and
 * close releases it. Reads prefer the file, then the stream, then memory, while writes go to
 * memory when it is set and otherwise to the file. Each call records its outcome in lastCount. For
 * a URL, the reading side and run share netBuffer and loaded, and ensureAvailable holds reads
 * until enough bytes have arrived.
 */
package Snow;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class ByteStream implements Runnable {
    RandomAccessFile file;
    DataInputStream input;
    byte[] memory;
    URL url;
    URLConnection connection;
    volatile InputStream netStream;
    volatile byte[] netBuffer;
    /**
     * Total byte count. It is the file size, the memory array's capacity, or for a URL the content
     * length or a 200000-byte guess that ensureAvailable raises while data keeps coming.
     */
    volatile int length;
    /**
     * Offset of the next read or write, kept here rather than read back from the file or stream.
     */
    int position;
    /**
     * Outcome of the last call: -1 on failure, otherwise the bytes moved (0 for the single-byte
     * calls). open and openStream store their negative error codes here too.
     */
    int lastCount;
    /**
     * Bytes the loader has placed in netBuffer. Once loading ends it is set to length +
     * Defines.IBUFFSZ + 1, so any request within the buffer passes ensureAvailable.
     */
    volatile int loaded;
    /**
     * Bytes added to the memory array each time a write reaches its end; 0 means the array never
     * grows.
     */
    int growChunk;
    Thread loader;

    /**
     * growChunk and length stay 0, so nothing can be read or written until an open call sets a
     * backing.
     */
    ByteStream() {
        this.loaded = 0;
        this.position = 0;
        this.input = null;
        this.memory = null;
        this.netStream = null;
        this.file = null;
        this.connection = null;
        this.loader = null;
    }

    /**
     * Returns the next byte, or 0 with lastCount -1 at end of data, on a wait timeout or on
     * IOException. On success lastCount stays 0 rather than 1. A file read past its end throws
     * EOFException, which is caught here. In memory mode the caller must keep position inside the
     * array.
     */
    byte readByte() {
        byte value = 0;
        this.lastCount = 0;

        try {
            if (this.file != null) {
                value = this.file.readByte();
            } else if (this.input == null) {
                if (this.memory != null) {
                    value = this.memory[this.position];
                }
            } else {
                // With the download finished (netStream null), or with a caller-supplied stream,
                // position at or past length means end of data. While the loader still runs,
                // length may be a guess, so the decision is left to ensureAvailable.
                if (this.position >= this.length && this.netStream == null) {
                    this.lastCount = -1;
                    return 0;
                }

                // ensureAvailable returns at once only when loaded exceeds the count asked for;
                // otherwise it waits for the loader.
                if (!this.ensureAvailable(this.position + 1)) {
                    this.lastCount = -1;
                    return 0;
                }

                value = this.input.readByte();
            }
        } catch (IOException e) {
            this.lastCount = -1;
            return 0;
        }

        this.lastCount = 0;
        ++this.position;
        return value;
    }

    /**
     * Writes into memory when an array is set, else into the file. It returns 1 but leaves
     * lastCount at 0 on success.
     */
    byte writeByte(byte value) {
        this.lastCount = 0;

        try {
            if (this.memory == null) {
                this.file.writeByte(value);
            } else {
                // Grows once by growChunk when the byte would land on or past the last slot. For
                // example, with length 100, growChunk 50 and position 99, the array becomes 150
                // bytes before the write.
                if (this.position + 1 >= this.length && this.growChunk != 0) {
                    byte[] old = this.memory;
                    this.memory = new byte[this.length + this.growChunk];
                    System.arraycopy(old, 0, this.memory, 0, this.length);
                    this.length += this.growChunk;
                    old = null;
                }

                this.memory[this.position] = value;
            }
        } catch (IOException e) {
            this.lastCount = -1;
            return 0;
        }

        this.lastCount = 0;
        ++this.position;
        return 1;
    }

    /**
     * On success lastCount is 4 and position advances by 4, whichever backing served the read.
     */
    int readInt() {
        int value = 0;

        try {
            if (this.file != null) {
                value = this.file.readInt();
            } else if (this.input == null) {
                if (this.memory != null) {
                    // Assembles four bytes big-endian, masking each with 255 so sign bits do not
                    // spread: 0x12 0x34 0x56 0x78 gives 0x12345678.
                    value = ((this.memory[this.position] & 255) << 8 | this.memory[this.position + 1] & 255) << 8 | this.memory[this.position + 2] & 255;
                    value = value << 8 | this.memory[this.position + 3] & 255;
                }
            } else {
                if (this.position >= this.length && this.netStream == null) {
                    this.lastCount = -1;
                    return 0;
                }

                if (!this.ensureAvailable(this.position + 4)) {
                    this.lastCount = -1;
                    return 0;
                }

                value = this.input.readInt();
            }
        } catch (IOException e) {
            this.lastCount = -1;
            return 0;
        }

        this.lastCount = 4;
        this.position += 4;
        return value;
    }

    int writeInt(int value) {
        try {
            if (this.memory == null) {
                this.file.writeInt(value);
            } else {
                // The same single growth step as writeByte, tested against position + 4.
                if (this.position + 4 >= this.length && this.growChunk != 0) {
                    byte[] old = this.memory;
                    this.memory = new byte[this.length + this.growChunk];
                    System.arraycopy(old, 0, this.memory, 0, this.length);
                    this.length += this.growChunk;
                    old = null;
                }

                // Most significant byte first, matching readInt and RandomAccessFile.writeInt.
                this.memory[this.position + 0] = (byte)(value >> 24 & 255);
                this.memory[this.position + 1] = (byte)(value >> 16 & 255);
                this.memory[this.position + 2] = (byte)(value >> 8 & 255);
                this.memory[this.position + 3] = (byte)(value & 255);
            }
        } catch (IOException e) {
            this.lastCount = -1;
            return 0;
        }

        this.lastCount = 4;
        this.position += 4;
        return 4;
    }

    short readShort() {
        short value = 0;

        try {
            if (this.file != null) {
                value = this.file.readShort();
            } else if (this.input == null) {
                if (this.memory != null) {
                    // Big-endian: bytes 0x12 then 0x34 give 0x1234.
                    value = (short)(value | (short)(this.memory[this.position] & 255) << 8 | (short)(this.memory[this.position + 1] & 255));
                }
            } else {
                if (this.position >= this.length && this.netStream == null) {
                    this.lastCount = -1;
                    return 0;
                }

                if (!this.ensureAvailable(this.position + 2)) {
                    this.lastCount = -1;
                    return 0;
                }

                value = this.input.readShort();
            }
        } catch (IOException e) {
            this.lastCount = -1;
            return 0;
        }

        this.lastCount = 2;
        this.position += 2;
        return value;
    }

    short writeShort(short value) {
        try {
            if (this.memory == null) {
                this.file.writeShort(value);
            } else {
                if (this.position + 2 >= this.length && this.growChunk != 0) {
                    byte[] old = this.memory;
                    this.memory = new byte[this.length + this.growChunk];
                    System.arraycopy(old, 0, this.memory, 0, this.length);
                    this.length += this.growChunk;
                    old = null;
                }

                // High byte first, as readShort expects.
                this.memory[this.position + 0] = (byte)(value >> 8 & 255);
                this.memory[this.position + 1] = (byte)(value & 255);
            }
        } catch (IOException e) {
            this.lastCount = -1;
            return 0;
        }

        this.lastCount = 2;
        this.position += 2;
        return 2;
    }

    /**
     * Copies count bytes into dest starting at offset. When no download is running and the request
     * passes length, count is cut to what remains. For example, length 100, position 90 and count
     * 20 reads 10 and returns 10, and the -1 put into lastCount is overwritten at the end. Only a
     * position already past length returns -1. Unlike the other reads, this one lets IOException
     * out.
     */
    int readBytes(byte[] dest, int offset, int count) throws IOException {
        if (count + this.position > this.length && this.netStream == null) {
            count = this.length - this.position;
            this.lastCount = -1;
            if (count < 0) {
                return -1;
            }
        }

        if (this.file != null) {
            this.file.readFully(dest, offset, count);
        } else if (this.input != null) {
            // Waits until the loader has brought in the bytes up to position + count.
            if (!this.ensureAvailable(this.position + count)) {
                this.lastCount = -1;
                return 0;
            }

            this.input.readFully(dest, offset, count);
        } else {
            // The memory backing is copied byte by byte from position.
            for(int n = 0; n < count; ++n) {
                dest[n + offset] = this.memory[this.position + n];
            }
        }

        this.lastCount = count;
        this.position += count;
        return count;
    }

    /**
     * Turns an IOException from readBytes into a return of 0 with lastCount -1.
     */
    int readBytesSafe(byte[] dest, int offset, int count) {
        try {
            return this.readBytes(dest, offset, count);
        } catch (IOException e) {
            this.lastCount = -1;
            return 0;
        }
    }

    int writeBytes(byte[] source, int offset, int count) {
        try {
            if (this.memory == null) {
                this.file.write(source, offset, count);
            } else {
                // Unlike the single-value writes, this loops, so one large write can add several
                // chunks until position + count lies below length.
                while(this.position + count >= this.length && this.growChunk != 0) {
                    byte[] old = this.memory;
                    this.memory = new byte[this.length + this.growChunk];
                    System.arraycopy(old, 0, this.memory, 0, this.length);
                    this.length += this.growChunk;
                    old = null;
                }

                for(int n = 0; n < count; ++n) {
                    this.memory[this.position + n] = source[n + offset];
                }
            }
        } catch (IOException e) {
            this.lastCount = -1;
            return 0;
        }

        this.lastCount = count;
        this.position += count;
        // In file mode this keeps length in step with a file that writing has made longer.
        if (this.position > this.length) {
            this.length = this.position;
        }

        return count;
    }

    /**
     * Moves position relative to its current value (origin 1), to an absolute offset (origin 0),
     * or relative to getLength() (origin 2); any other origin leaves it as it is. Returns the new
     * position. A stream cannot step back, so backward moves reset it to its mark and skip
     * forward, which relies on a mark at the start; openStream mode 0 sets one, and a
     * ByteArrayInputStream starts with one. For memory, only position changes.
     */
    int seek(int offset, int origin) throws IOException {
        int previous = this.position;
        if (origin == 1) {
            if (offset < 0) {
                // With neither a stream nor memory the file is the backing, and its pointer is
                // moved to match.
                if (this.input == null && this.memory == null) {
                    this.file.seek((long)(this.position + offset));
                } else if (this.input != null && this.ensureAvailable(this.position + offset)) {
                    this.input.reset();
                    this.input.skipBytes(this.position + offset);
                }

                this.position += offset;
            } else {
                if (this.input == null && this.memory == null) {
                    this.file.seek((long)(this.position + offset));
                } else if (this.input != null) {
                    // Refuses to move past the end of a finished or supplied stream, leaving
                    // position unchanged and lastCount at -1.
                    if (this.position + offset > this.length && this.netStream == null) {
                        this.position = previous;
                        this.lastCount = -1;
                        return this.position;
                    }

                    if (!this.ensureAvailable(this.position + offset)) {
                        this.lastCount = -1;
                        return this.position;
                    }

                    this.input.skipBytes(offset);
                }

                this.position += offset;
            }
        } else if (origin == 0) {
            // Forward moves skip only the difference from the current position; an offset equal to
            // position does nothing.
            if (offset > this.position) {
                if (this.input == null && this.memory == null) {
                    this.file.seek((long)offset);
                } else if (this.input != null) {
                    if (!this.ensureAvailable(offset)) {
                        this.lastCount = -1;
                        return this.position;
                    }

                    this.input.skip((long)(offset - this.position));
                }

                this.position = offset;
            } else if (this.position > offset) {
                if (this.input == null && this.memory == null) {
                    this.file.seek((long)offset);
                } else if (this.input != null) {
                    this.input.reset();
                    // A negative target is clamped to 0 for the skip, and position takes the
                    // clamped value.
                    if (offset < 0) {
                        offset = 0;
                    }

                    this.input.skipBytes(offset);
                }

                this.position = offset;
            }
        } else if (origin == 2) {
            // For a file this is the file's size plus offset; for memory, getLength() is position,
            // and the sum is replaced below.
            this.position = this.getLength() + offset;
            if (this.input == null && this.memory == null) {
                this.file.seek((long)this.position);
            } else if (this.input != null) {
                this.input.reset();
                this.input.skipBytes(this.position);
            } else if (this.memory != null) {
                // Memory uses length + offset capped at length. For example, length 150 and offset
                // -10 give 140, while a positive offset stops at 150.
                this.position = this.length + offset;
                if (this.position > this.length) {
                    this.position = this.length;
                }
            }
        }

        return this.position;
    }

    /**
     * Runs seek but restores the old position and sets lastCount -1 if it throws. Returns the
     * resulting position.
     */
    int seekSafe(int offset, int origin) {
        int previous = this.position;

        try {
            this.seek(offset, origin);
            return this.position;
        } catch (IOException e) {
            this.position = previous;
            this.lastCount = -1;
            return this.position;
        }
    }

    /**
     * Opens path by mode and returns lastCount. Mode 3 only tests existence and returns 1 or -2.
     * Mode 0 opens an existing regular file read-only, mode 1 opens one read-write, mode 2 deletes
     * any existing file and creates a new one, and mode 4 downloads a URL. Errors are -4 for a
     * null or malformed path, -2 for a missing or non-regular file, -46 for denied access or a
     * failed delete, and -38 for an unknown mode or other failures.
     */
    int open(String path, int mode) {
        if (path == null) {
            this.lastCount = -4;
            return this.lastCount;
        } else {
            this.lastCount = 0;
            if (mode == 3) {
                try {
                    if ((new File(path)).exists()) {
                        this.lastCount = 1;
                    } else {
                        this.lastCount = -2;
                    }
                } catch (SecurityException e) {
                    this.lastCount = -46;
                } catch (NullPointerException e) {
                    this.lastCount = -4;
                } catch (Throwable e) {
                    this.lastCount = -2;
                }

                return this.lastCount;
            } else {
                try {
                    if (mode == 0) {
                        this.input = null;
                        File target = new File(path);
                        if (!target.exists()) {
                            this.lastCount = -2;
                        } else if (!target.isFile()) {
                            this.lastCount = -2;
                        } else if (!target.canRead()) {
                            this.lastCount = -46;
                        } else {
                            this.file = new RandomAccessFile(path, "r");
                            // The file's size, narrowed to int.
                            this.length = (int)this.file.length();
                        }
                    } else if (mode == 1) {
                        this.input = null;
                        File target = new File(path);
                        if (!target.exists()) {
                            this.lastCount = -2;
                        } else if (!target.isFile()) {
                            this.lastCount = -2;
                        } else if (target.canRead() && target.canWrite()) {
                            this.file = new RandomAccessFile(path, "rw");
                            this.length = (int)this.file.length();
                        } else {
                            this.lastCount = -46;
                        }
                    } else if (mode == 2) {
                        File target = new File(path);
                        // A directory at the path is rejected; an existing file is deleted so the
                        // new file starts empty.
                        if (target.exists() && !target.isFile()) {
                            this.lastCount = -2;
                        } else if (target.exists() && target.isFile() && !target.delete()) {
                            this.lastCount = -46;
                        }

                        // Opens only if neither check above stored an error code.
                        if (0 <= this.lastCount) {
                            this.input = null;
                            this.file = new RandomAccessFile(path, "rw");
                        }
                    } else if (mode == 4) {
                        this.file = null;
                        // Trims the address and encodes each space as %20 before parsing it as a
                        // URL.
                        String address = path.trim().replaceAll(" ", "%20");
                        this.url = new URL(address);
                        this.connection = this.url.openConnection();
                        this.connection.connect();
                        this.netStream = this.connection.getInputStream();
                        // getContentLength gives -1 when the server sends no length; 200000 bytes
                        // is then the starting guess.
                        this.length = this.connection.getContentLength();
                        if (this.length <= 0) {
                            this.length = 200000;
                        }

                        // The extra Defines.IBUFFSZ bytes past length give room for the loader's
                        // fixed 1000-byte reads once loaded is near length.
                        this.netBuffer = new byte[this.length + Defines.IBUFFSZ];
                        this.input = new DataInputStream(new ByteArrayInputStream(this.netBuffer));
                        this.loaded = 0;
                        // Started only after netBuffer, input and loaded are set, since the thread
                        // writes into them at once.
                        this.loader = new Thread(this);
                        this.loader.start();
                    } else {
                        this.lastCount = -38;
                    }
                } catch (MalformedURLException e) {
                    this.lastCount = -4;
                } catch (NullPointerException e) {
                    this.lastCount = -4;
                } catch (IllegalArgumentException e) {
                    this.lastCount = -38;
                } catch (FileNotFoundException e) {
                    // The kind of failure is told from the ending of the exception message.
                    if (e.getMessage().endsWith("(Access is denied)")) {
                        this.lastCount = -46;
                    } else if (e.getMessage().endsWith("(The system cannot find the file specified)")) {
                        this.lastCount = -2;
                    } else if (e.getMessage().endsWith("(The filename, directory name, or volume label syntax is incorrect)")) {
                        this.lastCount = -4;
                    } else {
                        this.lastCount = -2;
                    }
                } catch (SecurityException e) {
                    this.lastCount = -46;
                } catch (IOException e) {
                    if (e.getMessage().endsWith("The filename, directory name, or volume label syntax is incorrect")) {
                        this.lastCount = -4;
                    } else {
                        this.lastCount = -38;
                    }
                } catch (Throwable e) {
                    this.lastCount = -38;
                }

                return this.lastCount;
            }
        }
    }

    /**
     * Mode 0 takes the stream's currently available count as length. Mode 1 reads the length from
     * the existing connection; without one, the NullPointerException is caught and the result is
     * -38. In mode 0 a stream that cannot go back to its start (reset, which a seek back calls) is
     * read into memory first, and one that can is marked at its start.
     */
    int openStream(DataInputStream stream, int mode) {
        this.lastCount = 0;
        if (stream == null) {
            this.lastCount = -38;
            return this.lastCount;
        } else {
            try {
                if (mode == 0) {
                    this.file = null;
                    if (!stream.markSupported()) {
                        byte[] all = new byte[stream.available()];
                        stream.readFully(all);
                        stream = new DataInputStream(new ByteArrayInputStream(all));
                    }
                    stream.mark(Integer.MAX_VALUE);
                    this.length = stream.available();
                    this.loaded = -1;
                    this.input = stream;
                } else if (mode == 1) {
                    this.file = null;
                    this.length = this.connection.getContentLength();
                    this.loaded = Integer.MAX_VALUE;
                    this.input = stream;
                } else {
                    this.lastCount = -38;
                }
            } catch (Throwable e) {
                this.lastCount = -38;
            }

            return this.lastCount;
        }
    }

    /**
     * Uses data itself as the backing, not a copy; the third argument is ignored. After a growth,
     * memory is a new array, so later writes no longer show in data.
     */
    int openMemory(byte[] data, int growChunk, int unused) {
        this.lastCount = 0;
        if (data == null) {
            this.lastCount = -38;
            return this.lastCount;
        } else {
            this.file = null;
            this.input = null;
            this.length = data.length;
            this.loaded = -1;
            this.memory = data;
            this.growChunk = growChunk;
            return this.lastCount;
        }
    }

    /**
     * Always returns 0 and drops IOExceptions. For a stream backing it raises loaded so
     * ensureAvailable stops waiting, interrupts the loader, closes the network stream, then resets
     * and closes input. file, memory and position are left as they were.
     */
    int close() {
        // Cleared first, so a loader thread that runs after this finds netBuffer null and only
        // closes the stream.
        this.netBuffer = null;

        try {
            if (this.file != null) {
                this.file.close();
            } else if (this.input != null) {
                this.loaded = this.length + Defines.IBUFFSZ;
                if (this.loader != null) {
                    this.loader.interrupt();
                }

                this.loader = null;
                this.closeNetStream();
                this.input.reset();
                this.input.close();
                this.input = null;
                this.connection = null;
            }
        } catch (IOException e) {
        }

        return 0;
    }

    /**
     * Ignores whether the delete worked; always returns 0.
     */
    int deleteFile(String path) {
        (new File(path)).delete();
        return 0;
    }

    /**
     * For a file this is the current size on disk. For memory it is position, so after writing
     * from the start it is the count written, not the array's capacity. For a stream it is length,
     * which for a download of unknown size may still be the guess.
     */
    int getLength() {
        int result = this.length;

        try {
            if (this.file != null) {
                result = (int)this.file.length();
            } else if (this.memory != null) {
                result = this.position;
            } else if (this.input != null) {
                result = this.length;
            }
        } catch (IOException e) {
        }

        return result;
    }

    /**
     * Loader thread: copies the network body into netBuffer in 1000-byte reads until length bytes
     * are loaded or a read yields nothing. Whether it ends normally or by IOException, loaded is
     * set past the buffer size so waits in ensureAvailable stop; only a guessed length that fills
     * with the body still open ends the thread as it is, for ensureAvailable to grow the buffer and
     * start it again.
     */
    public void run() {
        try {
            if (this.netBuffer == null) {
                this.closeNetStream();
                return;
            }

            int read = 1000;

            do {
                if (this.loaded < this.length) {
                    read = this.netStream.read(this.netBuffer, this.loaded, 1000);
                    this.loaded += read;
                }
            } while(this.loaded < this.length && read > 0);
            if (read > 0 && this.connection.getContentLength() <= 0) {
                return;
            }
        } catch (IOException e) {
            this.loaded = this.length + Defines.IBUFFSZ + 1;
        }

        this.closeNetStream();
        this.loaded = this.length + Defines.IBUFFSZ + 1;
    }

    /**
     * Clears the field before closing, so netStream being null tells readers that no more data
     * will arrive. Errors from close are ignored.
     */
    private void closeNetStream() {
        InputStream stream = this.netStream;
        this.netStream = null;
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns true at once when there is no connection, since a file, memory or caller stream
     * holds all its data, or when loaded exceeds needed. Otherwise it polls without sleeping and
     * returns false on timeout. For example, readInt at position 10 asks for 14, so it waits until
     * loaded reaches 15.
     */
    boolean ensureAvailable(int needed) {
        if (this.connection == null) {
            return true;
        } else if (needed < this.loaded) {
            return true;
        } else {
            // wait up to 30 seconds for the loader thread, growing the buffer when it fills
            long deadline = System.currentTimeMillis() + 30000L;

            while(true) {
                while(needed >= this.getLoadedCount()) {
                    if (deadline < System.currentTimeMillis()) {
                        return false;
                    }

                    // The loader has filled the guessed length but the stream is still open. Copy
                    // into an array 202000 bytes larger, rebuild the reader at the current
                    // position, raise length by 200000 and start the loader again.
                    int have = this.getLoadedCount();
                    if (have >= this.length && this.netStream != null && this.connection.getContentLength() <= 0) {
                        byte[] grown = new byte[have + 202000];
                        System.arraycopy(this.netBuffer, 0, grown, 0, have);
                        this.input = new DataInputStream(new ByteArrayInputStream(grown));

                        try {
                            this.input.skipBytes(this.position);
                        } catch (IOException e) {
                        }

                        this.netBuffer = grown;
                        grown = null;
                        this.length += 200000;
                        this.loader = new Thread(this);
                        this.loader.start();
                    }
                }

                return true;
            }
        }
    }

    /**
     * Reads the volatile counter that the loader thread updates.
     */
    int getLoadedCount() {
        return this.loaded;
    }

    // write(...) in the value's own width: the same as writeByte, writeShort and writeInt
    byte write(byte value) {
        return this.writeByte(value);
    }

    short write(short value) {
        return this.writeShort(value);
    }

    int write(int value) {
        return this.writeInt(value);
    }
}
