/*
 * Builds the byte replies a simulated watch gives during a sync, one static builder per record
 * kind, with nothing kept between calls. Each kind is answered by pages(), which announces one
 * page and the record count. That is followed by a page built by page(), which nests the records
 * inside a page header and an outer service header, each with a length from length(). day() and
 * biaCounts() skip that nesting and carry one tagged value after a service and message-type pair.
 * All multi-byte numbers are big-endian, ByteBuffer's default, and dates come from date().
 */
package jalveno.device;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * The records the watch keeps, as it answers the app's sync: replies (payloads without the
 * sequence byte: service, message type, TLVs) laid out as the app's parser reads them. A sync asks
 * for a kind of record (range request), is told how many pages and records there are, then asks
 * for each page; here everything fits one page.
 */
public final class WatchRecords {

    private WatchRecords() {
    }

    /** One page holding the given number of records of a kind (66 walk, 65 sleep, 16 heart rate, 21 HRV, 46 two-minute rates). */
    public static byte[] pages(int service, int kind, int records) {
        // Service 7 answers with tag 0xAA and every other service with 0x81. The count goes high
        // byte then low, so 300 records become 1, 44.
        int tag = service == 7 ? 0xAA : 0x81;
        return new byte[] {(byte) service, 1, (byte) tag, 7, 1, 1, 1, (byte) kind, 2, (byte) (records >> 8), (byte) records};
    }

    /** A half hour of walking: steps, minutes walked, kcal, metres. */
    public static byte[] walk(Calendar at, int steps, int minutes, int kcal, int metres) {
        ByteBuffer r = ByteBuffer.allocate(22);
        // Twenty-two bytes: a record number of 1, the date cut to five bytes (seconds dropped),
        // then steps, minutes, kcal and metres each followed by a zero field, and minutes again at
        // the end.
        r.putShort((short) 1).put(date(at), 0, 5).putShort((short) steps).putShort((short) 0).put((byte) minutes).put((byte) 0)
                .putShort((short) kcal).putShort((short) 0).putShort((short) metres).putShort((short) 0).put((byte) minutes);
        return page(7, 0xAF, 49, r.array());
    }

    /** The day so far: steps walked, kcal, metres, seconds walking. */
    public static byte[] day(int steps, float kcal, float metres, float seconds) {
        ByteBuffer r = ByteBuffer.allocate(14 + 4 + 1 + 24);
        // The length byte is the capacity less the tag and itself, 43 - 2 = 41. Steps go in first
        // as a float and kcal as an int, so 40.7 kcal is sent here as 40.
        r.put((byte) 0x8D).put((byte) (r.capacity() - 2)).putShort((short) 0).putFloat(steps).putShort((short) 0).putInt((int) kcal);
        r.putInt(0).put((byte) 1);
        // The second block repeats steps as an int and kcal as a float, each value after a
        // two-byte zero.
        r.putShort((short) 0).putInt(steps).putShort((short) 0).putFloat(kcal).putShort((short) 0).putFloat(metres).putShort((short) 0).putFloat(seconds);
        return Watch.concat(new byte[] {7, 1}, r.array());
    }

    /** A night: asleep, awake in between (hour, minute pairs: from, to), woken. */
    public static byte[] sleep(Calendar asleep, Calendar woke, int... awake) {
        ByteBuffer r = ByteBuffer.allocate(201);
        // Every four awake values make one waking, so 2, 10, 2, 25 counts as one (02:10 to 02:25).
        // The buffer stays 201 bytes, with zeros after the data. More than 185 awake values
        // overflow it with BufferOverflowException.
        r.put((byte) 1).put((byte) (awake.length / 4)).putShort((short) 0).putShort((short) 0).put(date(asleep), 0, 5).put(date(woke), 0, 5);
        for (int v : awake) {
            r.put((byte) v);
        }
        return page(7, 0xBD, 65, r.array());
    }

    /** Heart rates measured through the day, one at each time. */
    public static byte[] heartRates(Calendar[] at, int... bpm) {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (int i = 0; i < bpm.length; i++) {
            ByteBuffer r = ByteBuffer.allocate(15);
            // Each 15-byte record holds its number from 1, the rate, six zero bytes and the full
            // six-byte date. The at array needs at least as many entries as bpm, or the loop
            // throws ArrayIndexOutOfBoundsException.
            r.putShort((short) (i + 1)).put((byte) bpm[i]).putShort((short) 0).putShort((short) 0).put((byte) 0).put((byte) 0).put(date(at[i]));
            frames.write(r.array(), 0, 15);
        }
        return page(18, 0x97, 16, frames.toByteArray());
    }

    /** One heart-rate variability reading. */
    public static byte[] hrv(Calendar at, float vlf, float lf, float hf, float rmssd, float meanBpm, float sdnn, int level) {
        ByteBuffer r = ByteBuffer.allocate(39);
        // Thirty-nine bytes: record 1, six floats, the level as a short, six zero bytes and the
        // date without seconds.
        r.putShort((short) 1).putFloat(vlf).putFloat(lf).putFloat(hf).putFloat(rmssd).putFloat(meanBpm).putFloat(sdnn)
                .putShort((short) level).putShort((short) 0).putShort((short) 0).put((byte) 0).put((byte) 0).put(date(at), 0, 5);
        return page(18, 0x92, 21, r.array());
    }

    /** Heart rates two minutes apart (255 marks where a run starts). */
    public static byte[] twoMinuteRates(Calendar from, int... bpm) {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        // Cloned so the caller's calendar is not moved by the two-minute steps.
        Calendar at = (Calendar) from.clone();
        for (int i = 0; i < bpm.length; i++) {
            ByteBuffer r = ByteBuffer.allocate(8);
            r.putShort((short) (i + 1)).put(date(at), 0, 5).put((byte) bpm[i]);
            frames.write(r.array(), 0, 8);
            // A 255 does not advance the clock, so it shares its time with the next reading. From
            // 09:00, the values 255, 120, 124 are stamped 09:00, 09:00 and 09:02.
            if (bpm[i] != 255) {
                at.add(Calendar.MINUTE, 2);
            }
        }
        return page(18, 0xA9, 46, frames.toByteArray());
    }

    /** The body-composition tests taken since the last sync: when the last was, and how many ended each way. */
    public static byte[] biaCounts(Calendar last, int unstable, int drySkin, int handsTouched, int success) {
        ByteBuffer r = ByteBuffer.allocate(23);
        // 21 is the length of what follows the tag and itself: five date bytes and four four-byte
        // counts.
        r.put((byte) 0x35).put((byte) 21).put(date(last), 0, 5).putInt(unstable).putInt(drySkin).putInt(handsTouched).putInt(success);
        return Watch.concat(new byte[] {18, 1}, r.array());
    }

    /** Year - 2000, month, day, hour, minute, second. */
    private static byte[] date(Calendar c) {
        // Calendar months start at 0, hence the + 1. The year keeps only its offset from 2000, in
        // one byte.
        return new byte[] {(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
    }

    /** A page of records: the tag, page 1, the kind and the records' bytes, lengths over 127 in two bytes. */
    private static byte[] page(int service, int tag, int kind, byte[] frames) {
        // For one 22-byte walk record, inner is 4 + 1 + 22 = 27 bytes and the whole page is 3 + 1
        // + 27 = 31.
        byte[] inner = Watch.concat(new byte[] {1, 1, 1, (byte) kind}, length(frames.length), frames);
        return Watch.concat(new byte[] {(byte) service, 1, (byte) tag}, length(inner.length), inner);
    }

    private static byte[] length(int n) {
        // Lengths up to 127 take one byte. Above that, the first byte carries 0x80 and the high
        // bits, so 200 becomes 0x81, 0x48 (72).
        return n > 127 ? new byte[] {(byte) (0x80 | (n >> 7)), (byte) (n & 0x7F)} : new byte[] {(byte) n};
    }
}
