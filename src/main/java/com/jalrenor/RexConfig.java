/*
 * Defines the mod's Forge config spec: a single "ai" section with a master switch, API key, model
 * id, endpoint, consultation mode, request interval, timeout, scan radius and debug logging. The
 * static block builds every value and then SPEC from one builder. The accessor methods turn raw
 * values into effective ones, with environment variables as fallback, and aiActive combines the
 * switch with the resolved key.
 */
package com.jalrenor;

import net.minecraftforge.common.ForgeConfigSpec;

/** Mod config: the Gemini API key and the AI-pathfinding tunables. */
public final class RexConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue AI_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> GEMINI_API_KEY;
    public static final ForgeConfigSpec.ConfigValue<String> GEMINI_MODEL;
    public static final ForgeConfigSpec.ConfigValue<String> GEMINI_ENDPOINT;
    public static final ForgeConfigSpec.BooleanValue AI_ALWAYS;
    public static final ForgeConfigSpec.IntValue AI_INTERVAL_SECONDS;
    public static final ForgeConfigSpec.IntValue AI_TIMEOUT_SECONDS;
    public static final ForgeConfigSpec.IntValue AI_SCAN_RADIUS;
    public static final ForgeConfigSpec.BooleanValue AI_DEBUG_LOG;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // push opens the "ai" table so every key defined before the matching pop at the end is
        // stored under it.
        b.comment("Smart T-Rex pathfinding powered by Google Gemini")
                .push("ai");
        AI_ENABLED = b
                .comment("Master switch for AI pathfinding. It only activates when an API key is set.")
                .define("enabled", true);
        GEMINI_API_KEY = b
                .comment(
                        "Your Gemini API key (get one free at https://aistudio.google.com/apikey).",
                        "Leave empty to disable AI pathfinding (the rex then uses its normal pathfinding).",
                        "If empty, the GEMINI_API_KEY environment variable is used when present.",
                        "WARNING: the surrounding block layout is sent to Google's Gemini API.")
                .define("geminiApiKey", "");
        GEMINI_MODEL = b
                .comment("Gemini model id; default: gemini-3.5-flash. Must be available for your Gemini API key.")
                .define("geminiModel", "gemini-3.5-flash");
        GEMINI_ENDPOINT = b
                .comment(
                        "Base URL of the Gemini models API; the model id and \":generateContent\" are appended.",
                        "Leave empty to use Google's https://generativelanguage.googleapis.com/v1beta/models/",
                        "If empty, the GEMINI_ENDPOINT environment variable is used when present.")
                .define("geminiEndpoint", "");
        AI_ALWAYS = b
                .comment(
                        "false = ask Gemini only when the rex is blocked (no full path / stuck).",
                        "true  = also ask Gemini periodically while chasing, even if a path exists.")
                .define("consultAlways", true);
        // defineInRange limits the value to 1..120 seconds, with 4 as the default.
        AI_INTERVAL_SECONDS = b
                .comment("Minimum seconds between Gemini requests per rex.")
                .defineInRange("requestIntervalSeconds", 4, 1, 120);
        AI_TIMEOUT_SECONDS = b
                .comment("Give up on a Gemini request after this many seconds.")
                .defineInRange("requestTimeoutSeconds", 12, 2, 60);
        AI_SCAN_RADIUS = b
                .comment("Radius (blocks) of the map around the rex that is sent to Gemini.")
                .defineInRange("scanRadius", 16, 8, 32);
        AI_DEBUG_LOG = b
                .comment("Log every Gemini plan to the game log.")
                .define("debugLog", false);
        b.pop();

        // build must run after pop so the "ai" section is closed before the spec is frozen.
        SPEC = b.build();
    }

    /** Effective API key: config first, env var second. Never null. */
    public static String apiKey() {
        String key = GEMINI_API_KEY.get();
        // isBlank treats a whitespace-only config value as unset, so the environment variable is
        // checked then too.
        if (key == null || key.isBlank()) {
            key = System.getenv("GEMINI_API_KEY");
        }
        // When neither source gives a key this returns an empty string, which aiActive reads as
        // "no key".
        return key == null ? "" : key.trim();
    }

    /** Effective endpoint: config first, env var second, Google's URL last. Never null. */
    public static String endpoint() {
        String url = GEMINI_ENDPOINT.get();
        if (url == null || url.isBlank()) {
            url = System.getenv("GEMINI_ENDPOINT");
        }
        // Unlike apiKey, a blank environment value also falls through to the built-in URL. For
        // example, a config value of "  " with the variable unset yields the default endpoint.
        return url == null || url.isBlank() ? "https://generativelanguage.googleapis.com/v1beta/models/" : url.trim();
    }

    /** True when AI pathfinding is both enabled and has a key to use. */
    public static boolean aiActive() {
        // With enabled = true but no key from config or environment, this returns false.
        return AI_ENABLED.get() && !apiKey().isEmpty();
    }

    /**
     * The private constructor keeps this holder of static config values from being instantiated.
     */
    private RexConfig() {}
}
