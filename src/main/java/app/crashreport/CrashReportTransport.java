/*
 * Sends crash session reports through a data transport aimed at a CCT destination. The static
 * create method initializes the transport runtime and asks it for a transport that carries
 * CrashReport objects as JSON bytes. It then wraps that transport in a CrashReportQueue together
 * with a backend and a logger. Callers use send, which hands each report to the queue and returns
 * the queue's task. The JSON encoder and the payload encoder are static, so every instance shares
 * them.
 */
package app.crashreport;

import android.content.Context;

import androidx.annotation.NonNull;

import backend.BackendRegistry;

import crashlytics.ReportLogger;
import crashlytics.SessionReport;

import transport.ColorUtils2;
import transport.Encoding;
import transport.ScreenCoords;
import transport.TransportFactory;

import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.gms.tasks.Task;

import report.CrashReport;

import runtime.TransportRuntime;

import serialization.ReportJsonEncoder;

import java.nio.charset.Charset;

public class CrashReportTransport {
    /**
     * Both destination strings are built by interleave during static initialization, so an
     * IllegalArgumentException there would fail class loading with an ExceptionInInitializerError.
     */
    private static final String transportName = interleave("", "");
    private static final String logSource = interleave("", "");

    private static final ReportJsonEncoder encoder = new ReportJsonEncoder();
    /**
     * Turns a CrashReport into bytes through encode below; the same function goes to the transport
     * and is stored in each instance.
     */
    private static final ColorUtils2<CrashReport, byte[]> payloadEncoder = object -> encode(object);
    private final CrashReportQueue transport;
    private final ColorUtils2<CrashReport, byte[]> transformer;

    /**
     * Starts up and initializes the event transport component.
     * @param context The application's context.
     */
    public static CrashReportTransport create(final Context context, final BackendRegistry backendRegistry, final ReportLogger logger) {
        // Runs before TransportRuntime.getInstance() so the runtime has the application context
        // before a factory is requested.
        TransportRuntime.initialize(context);
        // Create the transport factory for the CCT destination.

        final TransportFactory transportFactory = TransportRuntime.getInstance().newFactory(new CCTDestination(transportName, logSource));

        // The transport is named FIREBASE_CRASHLYTICS_REPORT, typed to CrashReport and declared as
        // json encoding, with payloadEncoder producing the bytes.
        final ScreenCoords<CrashReport> t =
                transportFactory.getTransport(
                        "FIREBASE_CRASHLYTICS_REPORT",
                        CrashReport.class,
                        Encoding.of("json"),
                        payloadEncoder);

        final CrashReportQueue transport = new CrashReportQueue(t, backendRegistry.getBackend(), logger);

        return new CrashReportTransport(transport, payloadEncoder);
    }

    /**
     * Alternates characters starting with strA; strA must be as long as strB or exactly one
     * longer, else IllegalArgumentException. Example: "ace" and "bd" give "abcde"; "ab" and "abc"
     * throw, since 2 - 3 = -1.
     */
    private static String interleave(String strA, String strB){
        if(strA.length() - strB.length() > 1 || strA.length() - strB.length() < 0){
            throw new IllegalArgumentException("Invalid input received");
        }

        StringBuilder joinedStrB = new StringBuilder(strA.length() + strB.length());

        for(int i = 0; i < strA.length(); i++){
            joinedStrB.append(strA.charAt(i));

            if(strB.length() > i) joinedStrB.append(strB.charAt(i));
        }

        return joinedStrB.toString();
    }

    CrashReportTransport(final CrashReportQueue transport, final ColorUtils2<CrashReport, byte[]> transformer) {
        this.transport = transport;
        this.transformer = transformer;
    }

    /**
     * Transmits crashlytics event data over a data transport.
     * @param report     The crashlytics report.
     */
    @NonNull
    public Task<SessionReport> send(@NonNull final SessionReport report, final boolean sendSynchronously) {
        // The sendSynchronously flag goes straight to the queue, and the returned task is the one
        // the queue attaches to this report.
        return transport.enqueueReport(report, sendSynchronously).getTask();
    }

    /**
     * Encodes to JSON text with the shared encoder and returns its UTF-8 bytes.
     */
    private static byte[] encode(CrashReport object) {
        return encoder.encode(object).getBytes(Charset.forName("UTF-8"));
    }
}
