/*
 * Checks the mod's common config file and its config screen. Before each test the host is reset
 * and the config directory points into a new temporary folder, where jalrenor-common.toml is
 * expected. One test starts the client and checks the defaults it writes and the edits saved
 * through the registered screen; the other writes a file by hand, loads it on the server side and
 * checks the corrected values, the key and the switch, then that no screen is registered when
 * Cloth Config is absent.
 */
package com.jalrenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory;
import net.minecraftforge.fml.ModLoadingContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RexConfigTest {
    @TempDir
    Path dir;
    Path file;

    @BeforeEach
    void freshStart() {
        Host.resetForTest();
        Host.clothConfig = true;
        Host.configDir = dir.resolve("config");
        file = Host.configDir.resolve("jalrenor-common.toml");
    }

    private static CommentedFileConfig read(Path file) {
        // A new reader each call, so values come from what is on disk.
        CommentedFileConfig c = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().build();
        c.load();
        return c;
    }

    /**
     * The cast is unchecked: the value must match the entry's own type, a String for the key and
     * an Integer for the sliders.
     */
    @SuppressWarnings("unchecked")
    private static <T> void edit(ClothConfigScreen screen, String name, T value) {
        ((AbstractConfigListEntry<T>) screen.hostEntry(name)).hostSetValue(value);
    }

    /** C8: the client start writes the file with defaults; the registered screen edits and saves it. */
    @Test
    void startWritesDefaultsAndTheScreenSavesEditsToTheFile() {
        // Runs only when this environment variable is unset or blank, because the test expects AI
        // to stay off without a key.
        assumeTrue(System.getenv("GEMINI_API_KEY") == null || System.getenv("GEMINI_API_KEY").isBlank());
        Minecraft mc = Minecraft.hostStart();
        Host.loadMod(Dist.CLIENT);

        assertTrue(Files.exists(file));
        assertEquals(16, (int) read(file).<Integer>get("ai.scanRadius"));
        assertEquals("gemini-3.5-flash", RexConfig.GEMINI_MODEL.get());
        assertFalse(RexConfig.aiActive(), "enabled but no key");

        ConfigScreenFactory factory = ModLoadingContext.get().hostExtension(ConfigScreenFactory.class);
        ClothConfigScreen screen = (ClothConfigScreen) factory.screenFunction().apply(mc, null);
        List<String> names = screen.hostEntries().stream().map(e -> e.hostName().getString()).toList();
        assertTrue(names.containsAll(List.of("Enable AI pathfinding", "Gemini API key", "Gemini model",
                "Request interval (s)", "Request timeout (s)", "Map scan radius", "Debug log")), names.toString());
        assertEquals(16, screen.hostEntry("Map scan radius").hostValue());

        // Edits change the entries only; they reach the file and RexConfig when the screen saves.
        edit(screen, "Gemini API key", "k-123");
        edit(screen, "Map scan radius", 20);
        edit(screen, "Request interval (s)", 500); // the slider keeps it within 1..120
        screen.hostSave();

        CommentedFileConfig saved = read(file);
        assertEquals("k-123", saved.get("ai.geminiApiKey"));
        assertEquals(20, (int) saved.<Integer>get("ai.scanRadius"));
        // The 500 entered into the slider is stored as 120, the top of its range.
        assertEquals(120, (int) saved.<Integer>get("ai.requestIntervalSeconds"));
        assertEquals(20, RexConfig.AI_SCAN_RADIUS.get());
        assertTrue(RexConfig.aiActive(), "enabled with a key from the config");
    }

    /** An existing file is read back, out-of-range ints corrected to the range as Forge does;
     *  a disabled switch wins over a key; without Cloth Config no screen is registered. */
    @Test
    void existingFileIsCorrectedAndDisabledWinsWithoutClothConfig() throws Exception {
        Files.createDirectories(Host.configDir);
        Files.writeString(file, "[ai]\nenabled = false\ngeminiApiKey = \"abc\"\nscanRadius = 99\nrequestTimeoutSeconds = 0\n");
        Host.clothConfig = false;
        Host.loadMod(Dist.DEDICATED_SERVER);

        // scanRadius 99 is clamped down to 32 and requestTimeoutSeconds 0 up to 2, the ends of
        // their ranges.
        assertEquals(32, RexConfig.AI_SCAN_RADIUS.get());
        assertEquals(2, RexConfig.AI_TIMEOUT_SECONDS.get());
        // The key is read back as written, but enabled = false keeps aiActive false.
        assertEquals("abc", RexConfig.apiKey());
        assertFalse(RexConfig.aiActive());
        CommentedFileConfig c = read(file);
        assertEquals(32, (int) c.<Integer>get("ai.scanRadius"));
        // requestIntervalSeconds was absent from the hand-written file and is added with its
        // default of 4.
        assertEquals(4, (int) c.<Integer>get("ai.requestIntervalSeconds"), "missing values written with defaults");

        Host.loadMod(Dist.CLIENT);
        // With clothConfig off, the client load registers no screen factory.
        assertNull(ModLoadingContext.get().hostExtension(ConfigScreenFactory.class));
    }
}
