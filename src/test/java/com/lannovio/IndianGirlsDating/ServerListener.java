package com.lannovio.IndianGirlsDating;

import java.nio.file.Paths;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import stubserver.StubServer;

/**
 * Starts the replacement server from stubs/ for the test run and points the app's addresses at it
 * through the JVM's proxy setting; stops it when the run ends.
 */
public class ServerListener extends RunListener {

    private StubServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = new StubServer(Paths.get(StubServer.SEED));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
    }

    @Override
    public void testRunFinished(Result result) {
        server.stop();
    }
}
