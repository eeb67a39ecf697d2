/*
 * Helpers shared by the test classes. startServer launches server.WalletServer in a separate JVM
 * and blocks until its port accepts connections; stopServer ends it. newDevice prepares
 * Robolectric's application as a new user, and waitFor polls a condition while running the main
 * looper.
 */
package com.fenbetor.wallet;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server (stubs/server) as its own process, and waits on the main looper. */
public class TestSupport {

    public static Process startServer(String... options) throws Exception {
        // Uses the java binary of the running JVM, with target/classes as the classpath that holds
        // server.WalletServer.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", "target/classes", "server.WalletServer"));
        command.addAll(Arrays.asList(options));
        // Merged output is appended to a file, so the child never blocks on a full unread pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/wallet-server.log"))).start();
        // 300 tries 50 ms apart give the server about 15 s to start.
        for (int i = 0; i < 300; i++) {
            // Probes the server's default port 47443, so options passed here must not change
            // --port or the probe never connects.
            try (Socket socket = new Socket("localhost", 47443)) {
                return process;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        // Ends the process so a failed start leaves nothing running.
        process.destroy();
        throw new IllegalStateException("the stand-in server did not start");
    }

    public static void stopServer(Process process) throws Exception {
        process.destroy();
        // Waits for exit so the port is free before the next class starts its own server.
        process.waitFor();
    }

    /** A new user on a device that has its ANDROID_ID, as every real device does. */
    public static Context newDevice() {
        Context app = RuntimeEnvironment.getApplication();
        // The same fixed ANDROID_ID is used for every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        // A random user_id makes the server create a new user with all counts and balances at 0.
        Shared_Preferences.writeString(app, Shared_Preferences.user_id, UUID.randomUUID().toString());
        return app;
    }

    /** Idles the main looper (where Volley delivers) until the condition holds, for 15 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // fail throws AssertionError once the 15 s deadline passes.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Runs everything queued on the main looper, including delivered answers; the sleep
            // gives background threads time between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
