/*
 * Launches the client in a separate JVM for most tests, with the loader's java agent and the test
 * class path. It then checks the output log for the start-up, data generation and self-test lines.
 * The mixin test instead starts the client in this JVM, so it can inspect the loaded classes
 * directly. Each test gets a fresh temporary game directory, so no config carries over between
 * runs.
 */
package ru.solvilia.velvetchat;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.MouseButtonEvent;

import ru.solvilia.velvetchat.mixin.client.ChatComponentAccessor;
import standin.loader.MixinAgent;

/** The client started with the mod as the README starts it: a JVM with the loader's agent and the client's main. */
class StartTest {

    /**
     * JUnit makes a new empty directory for each test, passed as --gameDir.
     */
    @TempDir
    Path gameDir;

    private String run(String jvmOption, String... args) throws IOException, InterruptedException {
        // The agent path comes from the standin.agent system property, and jvmOption is a single
        // -D flag that sets the self-test mode.
        List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:" + System.getProperty("standin.agent"), jvmOption,
                "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", "--gameDir", this.gameDir.toString()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Standard error is merged into the output, and all of it is read before waiting. The
        // 60-second limit therefore only starts once the child closes its output. The log doubles
        // as the assertion message.
        String log = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue(), log);
        return log;
    }

    @Test
    void theClientStartsWithTheModAndDrawsFrames() throws Exception {
        // --ticks 5 must give exactly five ticks and five frames, and the log must name the config
        // path inside the temporary directory.
        String log = this.run("-Dvelvetchat.selftest=false", "--ticks", "5");

        assertTrue(log.contains("Chat core initialised with 1 window(s) from "
                + this.gameDir.resolve("config/velvetchat/chat.json")), log);
        assertTrue(log.contains("Ran 5 tick(s), drew 5 frame(s)"), log);
    }

    @Test
    void dataGenerationMakesOnePackWithoutProviders() throws Exception {
        String log = this.run("-Dvelvetchat.selftest=false", "--datagen");

        assertTrue(log.contains("Data generation: ru.solvilia.velvetchat.client.VelvetchatDataGenerator made 1 pack(s) with 0 provider(s)"), log);
    }

    @Test
    void everySelfTestCheckPasses() throws Exception {
        // The run must log exactly twelve PASSED lines and no FAILED anywhere in the output.
        String log = this.run("-Dvelvetchat.selftest=true", "--ticks", "401");

        assertEquals(12, log.lines().filter(line -> line.contains("self-test PASSED")).count(), log);
        assertFalse(log.contains("FAILED"), log);
    }

    @Test
    void everyMixinApplies() {
        // Started in this JVM, so the test sees the same transformed classes the client uses.
        TestClient.start(this.gameDir);

        // The chat component implementing the accessor interface shows that mixin was applied.
        assertInstanceOf(ChatComponentAccessor.class, TestClient.chat());
        // Declared by the drag mixin, not by the stand-in's ChatScreen.
        assertDoesNotThrow(() -> ChatScreen.class.getDeclaredMethod("mouseDragged", MouseButtonEvent.class, double.class, double.class));
        // MixinAgent collects mixins that failed to apply; an empty list means every one applied.
        assertEquals(List.of(), MixinAgent.failures());
    }
}
