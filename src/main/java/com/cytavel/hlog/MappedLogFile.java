/*
 * Stores framed log records in a fixed-size memory-mapped file whose 24-byte header tracks how
 * many records were written and how many bytes follow the header. A missing file is created at
 * full capacity and given a fresh header, while an existing file is mapped as it stands, so the
 * same class serves writing and later reading. Each write lands at the offset derived from the
 * header's size field, then bumps the count and size and forces the mapping, so the stored header
 * tracks the records written. close releases the mapping, channel and file.
 */
package com.cytavel.hlog;

import com.cytavel.android.component.logger.core.LoggerHub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MappedLogFile {

    private final static int LONG_BYTES = 8;
    private final static int COUNT_FIELD_BYTES = 4; // entry count
    private final static int SIZE_FIELD_BYTES = 4; // data size
    private final static int FLAG_FIELD_BYTES = 4; // flags
    private final static int RESERVED_FIELD_BYTES = 4; // reserved data
    // HEADER SIZE
    public static int HEADER_SIZE = LONG_BYTES + COUNT_FIELD_BYTES + SIZE_FIELD_BYTES + FLAG_FIELD_BYTES + RESERVED_FIELD_BYTES;

    /**
     * Checked by isValid at offset 0 before a file's records are read.
     */
    private final static long FILE_MAGIC = -1518842284537516185L;
    private final static int FORMAT_VERSION = 1;
    private final static int DEFAULT_FLAGS = 0;

    /**
     * Shared by all instances; supplies the sub-millisecond part of new file names.
     */
    private static Random random = new Random();

    private RandomAccessFile randomAccessFile;
    private FileChannel fileChannel;
    private MappedByteBuffer mappedBuffer;
    private int capacity;
    private boolean closed;
    private String fileName;

    public MappedLogFile(String file, int capacity) throws IOException {
        open(file, capacity);
    }

    /**
     * Names the file with the current milliseconds times 1000 plus a random 0-999, written as 16
     * hex digits, and retries until the name is unused. For example, 1000 ms and random 5 give
     * 1000005, i.e. 00000000000f4245.hl.
     */
    public MappedLogFile(File poolDir, int capacity) throws IOException {
        String file;
        do {
            file = String.format(Locale.getDefault(), "%s/%016x.hl", poolDir.getAbsolutePath(), System.currentTimeMillis() * 1000 + random.nextInt(1000));
        } while (new File(file).exists());

        open(file, capacity);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private boolean createFile(String file, int capacity) throws IOException {
        File newFile = new File(file);
        boolean result = newFile.exists();
        if (!result) {
            newFile.createNewFile();

            FileOutputStream fileOutputStream = new FileOutputStream(newFile);
            try {
                ByteBuffer buffer = ByteBuffer.allocate(capacity);
                FileChannel channel = fileOutputStream.getChannel();
                channel.write(buffer);
            } finally {
                fileOutputStream.close();
            }
        }
        return !result;
    }

    private void open(String file, int capacity) throws IOException {
        boolean isNewFile = createFile(file, capacity);
        // Keeps only the part after the last slash, which the pool's filter compares against.
        fileName = file.substring(file.lastIndexOf('/') + 1);
        this.capacity = capacity;
        randomAccessFile = new RandomAccessFile(file, "rw");
        fileChannel = randomAccessFile.getChannel();
        try {
            // A mapping failure closes the file, and with it the channel, before rethrowing.
            mappedBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, capacity);
        } catch (IOException ex) {
            randomAccessFile.close();
            throw ex;
        }
        closed = false;

        // An existing file keeps its header and counters, which getWritePosition and readEntries
        // rely on.
        if (isNewFile) {
            writeHeader();
        }
    }

    /**
     * Layout: magic, version, flags, then the entry count at offset 16 and the data size at offset
     * 20, both starting at zero.
     */
    private void writeHeader() {
        if (mappedBuffer != null) {
            mappedBuffer.clear();
            mappedBuffer.putLong(FILE_MAGIC); // 0-7 8B
            mappedBuffer.putInt(FORMAT_VERSION); // 8-11 4B
            mappedBuffer.putInt(DEFAULT_FLAGS); // 12-15 4B
            mappedBuffer.putInt(0); // 16-19 4B
            mappedBuffer.putInt(0); // 20-23 4B
            mappedBuffer.force();
        }
    }

    /**
     * Throws BufferOverflowException when the record runs past capacity. The counters are updated
     * only after the put succeeds.
     */
    public void write(LogEntry txn) throws BufferOverflowException {
        if (mappedBuffer == null) {
            return;
        }

        // For example, after two records of 20 and 30 framed bytes, the size field is 50 and the
        // next record starts at 24 + 50 = 74.
        int writePosition = getWritePosition();
        if (writePosition < 0) {
            return;
        }

        byte[] data = txn.toByteArray();
        mappedBuffer.position(writePosition);
        mappedBuffer.put(data);

        int countPosition = HEADER_SIZE - SIZE_FIELD_BYTES - COUNT_FIELD_BYTES;
        mappedBuffer.putInt(countPosition, mappedBuffer.getInt(countPosition) + 1);

        int sizePosition = HEADER_SIZE - SIZE_FIELD_BYTES;
        // The size field counts whole framed records, including their 16-byte headers, since data
        // is the full record array.
        mappedBuffer.putInt(sizePosition, mappedBuffer.getInt(sizePosition) + data.length);
        mappedBuffer.force();
    }

    public void writeBytes(byte[] data, int offset, int size) throws BufferOverflowException {
        write(new LogEntry(data, offset, size));
    }

    @SuppressWarnings({"unchecked", "TryFinallyCanBeTryWithResources"})
    private void unmap() {
        if (mappedBuffer != null) {
            try {
                final Method unmap = fileChannel.getClass().getDeclaredMethod("unmap", MappedByteBuffer.class);
                if (unmap != null) {
                    unmap.setAccessible(true);
                    unmap.invoke(fileChannel.getClass(), mappedBuffer);
                }
            } catch (Exception ex) {
                mappedBuffer = null;
                LoggerHub.warn("HLog", "Cannot invoke FileChannel::unmap()");
            }
            mappedBuffer = null;
        }
    }

    /**
     * Runs only once; later calls do nothing. Afterwards the getters see no mapping and report
     * zero counts.
     */
    public void close() {
        if (!closed) {
            closed = true;
            try {
                if (fileChannel != null) {
                    unmap();
                    fileChannel.close();
                    fileChannel = null;
                }

                if (randomAccessFile != null) {
                    randomAccessFile.close();
                    randomAccessFile = null;
                }
            } catch (IOException ex) {
                LoggerHub.warn("HLog", "Cannot close file");
            }
        }
    }

    /**
     * Walks from the end of the header and stops at the stored count, at a magic mismatch, or when
     * a header or payload would run past the mapping, keeping the records read so far. Flags are
     * read and discarded. Any exception drops the mapping and yields an empty list.
     */
    public List<byte[]> readEntries() {
        List<byte[]> result = new ArrayList<>();
        try {
            if (mappedBuffer != null) {
                int count = getEntryCount();
                mappedBuffer.position(HEADER_SIZE);
                int i = 0;
                do {
                    if (i >= count || mappedBuffer.remaining() < LogEntry.ENTRY_HEADER_SIZE) {
                        break;
                    }

                    long magic = mappedBuffer.getLong();
                    if (magic != LogEntry.ENTRY_MAGIC) {
                        break;
                    }

                    int flags = mappedBuffer.getInt();
                    int dataLen = mappedBuffer.getInt();
                    if (mappedBuffer.remaining() < dataLen) {
                        break;
                    }

                    byte[] data = new byte[dataLen];
                    mappedBuffer.get(data);
                    result.add(data);
                    i++;
                } while (true);
            }
        } catch (Exception ex) {
            mappedBuffer = null;
            result.clear();
            result = new ArrayList<>();
        }

        return result;
    }

    public int getRemaining() {
        return mappedBuffer == null ? 0 : mappedBuffer.remaining();
    }

    public int getDataSize() {
        return mappedBuffer == null ? 0 : mappedBuffer.getInt(HEADER_SIZE - SIZE_FIELD_BYTES);
    }

    public int getCapacity() {
        return capacity;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Derived from the stored data size, so a reopened file resumes right after its last record.
     */
    public int getWritePosition() {
        int dataSize = getDataSize();
        return dataSize == 0 ? HEADER_SIZE : HEADER_SIZE + dataSize;
    }

    public int getEntryCount() {
        return mappedBuffer == null ? 0 : mappedBuffer.getInt(HEADER_SIZE - SIZE_FIELD_BYTES - COUNT_FIELD_BYTES);
    }

    /**
     * Also false after close, or when the mapping is too short to hold the magic.
     */
    public boolean isValid() {
        boolean rlt = false;
        try {
            rlt = mappedBuffer != null && mappedBuffer.getLong(0) == FILE_MAGIC;
        } catch (IndexOutOfBoundsException ex) {
            rlt = false;
        }

        return rlt;
    }
}
