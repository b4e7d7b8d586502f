// Stands in for Walle's WalleChannelReader: reads the channel Walle writes into the installed APK's Signing Block
// (ID-value pair 0x71777777 holding JSON {"channel": ...}); null when the APK carries none.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            ByteBuffer value = findBlockValue(file, CHANNEL_BLOCK_ID);
            if (value == null) {
                return null;
            }
            byte[] bytes = new byte[value.remaining()];
            value.get(bytes);
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8)).optString("channel", null);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The value of the signing block's ID-value pair {@code id}, or null when the file has no such pair. */
    private static ByteBuffer findBlockValue(RandomAccessFile file, int id) throws IOException {
        long centralDirOffset = centralDirectoryOffset(file);
        if (centralDirOffset < 32) {
            return null;
        }
        // The block ends right before the central directory: ... uint64 size, 16-byte magic.
        ByteBuffer footer = read(file, centralDirOffset - 24, 24);
        long blockSize = footer.getLong(0);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))
                || blockSize < 24 || blockSize > centralDirOffset - 8) {
            return null;
        }
        // Pairs (uint64 length, uint32 id, value) lie between the leading uint64 size and the footer.
        ByteBuffer pairs = read(file, centralDirOffset - blockSize, (int) blockSize - 24);
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                return null;
            }
            int pairId = pairs.getInt();
            if (pairId == id) {
                ByteBuffer value = pairs.slice();
                value.limit((int) length - 4);
                return value;
            }
            pairs.position(pairs.position() + (int) length - 4);
        }
        return null;
    }

    /** Central directory offset from the End of Central Directory record, or -1 when none is found. */
    private static long centralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        int tailSize = (int) Math.min(length, EOCD_SIZE + 0xffff);
        if (tailSize < EOCD_SIZE) {
            return -1;
        }
        ByteBuffer tail = read(file, length - tailSize, tailSize);
        for (int i = tailSize - EOCD_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE && (tail.getShort(i + 20) & 0xffff) == tailSize - EOCD_SIZE - i) {
                return tail.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
