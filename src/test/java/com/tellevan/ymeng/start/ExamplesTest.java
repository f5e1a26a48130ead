/*
 * Turns every file in the examples directory, sorted by name, into one parameterised test. Each
 * test launches a new java process that runs Start through JUnitCore, with -Dscript pointing at
 * that file. The child's exit code decides the result, and the end of its combined output becomes
 * the failure message.
 */
package com.tellevan.ymeng.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Each job's script in examples/ run by the start in a JVM of its own, as the README's start command runs it (the SDK
 * keeps its state in statics, as in an app process); a script's expect and toast lines are its checks.
 */
@RunWith(Parameterized.class)
public class ExamplesTest {
    private final String name;

    public ExamplesTest(String name) {
        this.name = name;
    }

    @Parameterized.Parameters(name = "{0}")
    public static Collection<Object[]> scripts() {
        String[] names = new File("examples").list();
        Arrays.sort(names);
        List<Object[]> all = new ArrayList<>();
        for (String name : names) {
            all.add(new Object[]{name});
        }
        return all;
    }

    @Test
    public void runs() throws Exception {
        File log = File.createTempFile("start-", ".log");
        // Uses the same java binary and classpath as this run, so the child sees the test classes.
        // Robolectric's preinstrumented jars are switched off and java.io is opened to reflection.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Drobolectric.usePreinstrumentedJars=false", "--add-opens=java.base/java.io=ALL-UNNAMED",
                "-Dscript=examples/" + name,
                "-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore", Start.class.getName())
                .redirectErrorStream(true).redirectOutput(log).start();
        // JUnitCore exits with 0 only when every test it ran passed.
        int rc = p.waitFor();
        String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        log.delete();
        // Only the last 6000 characters of the output are kept, or all of it if it is shorter.
        assertEquals(name + " failed:\n" + out.substring(Math.max(0, out.length() - 6000)), 0, rc);
    }
}
