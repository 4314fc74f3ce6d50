package jalveno.device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for the band on BLE UART (device letter 'W'). It answers AK with its serial (ended by
 * ESC) and a not-charging flag, acknowledges AI and HU, and after HU sends the body-fat result the
 * test gave it (low byte first, tenths: body fat % at 6-7, fat-free mass at 8-9). Asked to, it
 * requests a firmware image at AK (A0 with the image's name) and takes the transfer (A2 size, A3
 * chunks) into {@link #firmware}. It hands over the nights and half hours of walking the test gave
 * it: one night per AS (an empty AS when none is left), one half hour per AC, then the day's
 * summary (AE: the walks' steps, minutes, kcal and metres). Other commands are acknowledged with
 * an empty frame of the same letters.
 */
public class Band extends UartDevice {

    public static final String NAME = "InBodyBand";
    private final String serial;
    private double pbf;
    private double ffm;
    private String firmwareWanted;
    private int firmwareSize;
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private final Deque<byte[]> sleeps = new ArrayDeque<>();
    private final Deque<byte[]> walks = new ArrayDeque<>();
    /** The walks' steps, minutes, kcal and metres, as the summary carries them. */
    private final int[] walkSum = new int[4];

    public Band(String address, String serial) {
        super(NAME, address);
        this.serial = serial;
    }

    /** What the next body-fat test measures: body fat % and fat-free mass (kg). */
    public Band measures(double pbf, double ffm) {
        this.pbf = pbf;
        this.ffm = ffm;
        return this;
    }

    /** A night it recorded: fell asleep at the date and time, woke at wakeHour:wakeMinute. */
    public Band slept(int year, int month, int day, int hour, int minute, int wakeHour, int wakeMinute) {
        sleeps.add(new byte[] {0, (byte) wakeHour, (byte) wakeMinute, 0, 0, (byte) (year - 2000), (byte) month, (byte) day, (byte) hour, (byte) minute});
        return this;
    }

    /** A half hour of walking it recorded (steps, minutes walked, kcal, metres). */
    public Band walked(int year, int month, int day, int hour, int minute, int steps, int minutes, int kcal, int metres) {
        byte[] r = new byte[21];
        r[0] = (byte) (year - 2000);
        r[1] = (byte) month;
        r[2] = (byte) day;
        r[3] = (byte) hour;
        r[4] = (byte) minute;
        big(r, 5, steps);
        r[9] = (byte) minutes;
        big(r, 11, kcal);
        big(r, 15, metres);
        walks.add(r);
        walkSum[0] += steps;
        walkSum[1] += minutes;
        walkSum[2] += kcal;
        walkSum[3] += metres;
        return this;
    }

    /** On the next AK the band asks for this firmware image (13 characters, e.g. "InBandMS-A062") instead. */
    public Band wantsFirmware(String image) {
        firmwareWanted = image;
        return this;
    }

    @Override
    protected List<byte[]> answer(byte[] frame) {
        String cmd = command(frame);
        byte[] data = Arrays.copyOfRange(frame, 6, frame.length - 2);
        switch (cmd) {
            case "AK": {
                if (firmwareWanted != null) {
                    byte[] name = firmwareWanted.getBytes(StandardCharsets.US_ASCII);
                    firmwareWanted = null;
                    firmware.reset();
                    return Collections.singletonList(frame('W', 'A', '0', Arrays.copyOf(name, 14)));
                }
                byte[] s = serial.getBytes(StandardCharsets.US_ASCII);
                byte[] ak = Arrays.copyOf(s, s.length + 2);
                ak[s.length] = 0x1B;
                ak[s.length + 1] = 1; // not charging
                return Collections.singletonList(frame('W', 'A', 'K', ak));
            }
            case "AS": // the next night, or none left
                return Collections.singletonList(frame('W', 'A', 'S', sleeps.isEmpty() ? new byte[0] : sleeps.poll()));
            case "AC": { // the next half hour (with the count still to send), then the day's summary
                if (!walks.isEmpty()) {
                    byte[] r = walks.poll();
                    big(r, 19, walks.size() + 1);
                    return Collections.singletonList(frame('W', 'A', 'C', r));
                }
                Calendar now = Calendar.getInstance();
                byte[] summary = new byte[20];
                summary[0] = (byte) (now.get(Calendar.YEAR) - 2000);
                summary[1] = (byte) (now.get(Calendar.MONTH) + 1);
                summary[2] = (byte) now.get(Calendar.DAY_OF_MONTH);
                summary[3] = (byte) now.get(Calendar.HOUR_OF_DAY);
                for (int i = 0; i < walkSum.length; i++) { // walking steps, time, kcal, distance at 4, 8, 12, 16
                    big(summary, 4 + 4 * i, walkSum[i]);
                }
                return Collections.singletonList(frame('W', 'A', 'E', summary));
            }
            case "A2": // the image size in decimal, ended by ESC
                firmwareSize = Integer.parseInt(new String(data, StandardCharsets.US_ASCII).replace("\u001b", "").trim());
                return Collections.singletonList(frame('W', 'A', '2', new byte[0]));
            case "A3": // 8 digits of chunks still to come, then 128 image bytes
                firmware.write(data, 8, Math.min(128, firmwareSize - firmware.size()));
                return Collections.singletonList(frame('W', 'A', '3', new byte[0]));
            case "HU": {
                List<byte[]> replies = new ArrayList<>();
                replies.add(frame('W', 'H', 'U', new byte[0]));
                byte[] result = new byte[10];
                little(result, 0, pbf * 10);
                little(result, 2, ffm * 10);
                replies.add(frame('W', 'H', 'C', result));
                return replies;
            }
            default:
                return Collections.singletonList(frame('W', cmd.charAt(0), cmd.charAt(1), new byte[0]));
        }
    }

    private static void big(byte[] data, int at, int v) {
        data[at] = (byte) (v >> 8);
        data[at + 1] = (byte) v;
    }

    private static void little(byte[] data, int at, double value) {
        int v = (int) Math.round(value);
        data[at] = (byte) v;
        data[at + 1] = (byte) (v >> 8);
    }
}
