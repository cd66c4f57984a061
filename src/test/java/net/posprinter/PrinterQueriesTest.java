/*
 * Drives the printers' status and setting queries against scripted RecordingConnection replies and
 * collects every callback value into one list. The background executor is swapped for one that
 * runs inline, so each query sends and reads at once and only posts its result to the main looper.
 * delivered() then drains that looper, which puts results in call order, except where a result is
 * handed back without posting. The tests check both the decoded values and the exact command text
 * sent.
 */
package net.posprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Queries send their command, read the printer's reply through the link and call back on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class PrinterQueriesTest {
    /**
     * ESC ! ? as a string; all three printer languages are expected to send exactly this for a
     * status query.
     */
    private static final String STATUS = "\u001B!?";
    private final List<Object> results = new ArrayList<>();

    @Before
    public void runQueriesInline() {
        // Runs background work on the calling thread, so no query needs waiting for; the field is
        // static and is not reset here.
        POSConnect.backgroundThreadExecutor = Runnable::run;
    }

    /**
     * Idles the main looper so results posted there are added before the list is returned.
     */
    private List<Object> delivered() {
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    @Test
    public void statusQueriesWithReplyTimeOutAndNoLink() {
        RecordingConnection tspl = new RecordingConnection().reply(new byte[]{0x04});
        new TSPLPrinter(tspl).printerStatus(results::add);
        // The reply bytes 0x00 0x84 are reported as 132, the value of 0x84.
        RecordingConnection zpl = new RecordingConnection().reply(new byte[]{0x00, (byte) 0x84});
        new ZPLPrinter(zpl).printerStatus(results::add);
        // Two scripted reads; the reported 16 is the 0x10 of the second reply.
        RecordingConnection cpcl = new RecordingConnection().reply(new byte[]{0x01}).reply(new byte[]{0x00, 0x10});
        new CPCLPrinter(cpcl).printerStatus(results::add);
        // No scripted reply, so the read times out with an empty array and the 100 ms query
        // reports -2.
        new TSPLPrinter(new RecordingConnection()).printerStatus(100, results::add);
        // A read that returns null is reported as -1.
        new ZPLPrinter(new RecordingConnection().reply(null)).printerStatus(results::add);
        // With a null link the query answers -1 at once without posting, which is why that -1
        // leads the expected list.
        new TSPLPrinter(null).printerStatus(results::add);

        // no link: answered at once; the rest on the main thread
        assertEquals(List.of(-1, 4, 132, 16, -2, -1), delivered());
        assertEquals(STATUS, tspl.sentText());
        assertEquals(STATUS, zpl.sentText());
        assertEquals(STATUS, cpcl.sentText());
    }

    @Test
    public void tsplSettingAndTextQueries() {
        // The sensor text BLINE maps to 2, the MILAGE figure is reported as the number 125, and an
        // unrecognised reply such as HELLO gives -5.
        new TSPLPrinter(new RecordingConnection().reply("SENSOR TYPE = BLINE\r\n".getBytes())).getPaperType(results::add);
        new TSPLPrinter(new RecordingConnection().reply("MILAGE = 125\r\n".getBytes())).getMileage(results::add);
        new TSPLPrinter(new RecordingConnection().reply("HELLO\r\n".getBytes())).getPaperType(results::add);
        RecordingConnection version = new RecordingConnection();
        // Echoes the number that follows XP in the sent command, so the reply carries the same
        // start and end markers; the version is the text between them.
        version.replies.add(sent -> {
            Matcher m = Pattern.compile("XP(\\d+)").matcher(sent);
            m.find();
            return ("XP" + m.group(1) + "V2.1" + m.group(1) + "END\r\n").getBytes();
        });
        new TSPLPrinter(version).getFirmwareVersion(results::add);
        RecordingConnection model = new RecordingConnection().reply("XP-365B".getBytes());
        new TSPLPrinter(model).getPrinterModel(results::add);

        // the model is read through readData and answered at once
        assertEquals(List.of("XP-365B", 2, 125, -5, "V2.1"), delivered());
        // getPrinterModel sends ~!T and returns the raw reply as text.
        assertEquals("~!T\r\n", model.sentText());
        String sent = version.sentText();
        // Pulls out the number sent after XP, which changes per call, so the full command can be
        // compared with it filled in.
        String ts = sent.substring(sent.indexOf("XP") + 2, sent.indexOf("\";"));
        assertEquals("OUT \"XP" + ts + "\";\nOUT GETSETTING$(\"SYSTEM\",\"INFORMATION\",\"VERSION\");\nOUT \""
                + ts + "END\"\r\n", sent);
    }

    @Test
    public void printWithResponseWaitsForItsFrame() {
        RecordingConnection c = new RecordingConnection();
        // Answers with a {9,0,1} frame first and then one whose last field is the number sent in
        // SET RESPONSE; the reported 7 is the first field of the frame carrying that number.
        c.replies.add(sent -> {
            Matcher m = Pattern.compile("SET RESPONSE \"(\\d+)\"").matcher(sent);
            m.find();
            return ("{9,0,1}{7,0," + m.group(1) + "}").getBytes();
        });
        new TSPLPrinter(c).printWithResponse(2, 1000, results::add);
        // No reply and a timeout of 0 give -2.
        new TSPLPrinter(new RecordingConnection()).printWithResponse(1, 0, results::add);

        assertEquals(List.of(7, -2), delivered());
        // The print is wrapped: a SET RESPONSE command ending in BATCH before PRINT 2, and SET
        // RESPONSE OFF after it.
        assertTrue(c.sentText().endsWith("\",BATCH\r\nPRINT 2\r\nSET RESPONSE OFF\r\n"));
    }
}
