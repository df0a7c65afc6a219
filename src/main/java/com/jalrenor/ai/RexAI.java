/*
 * Plans a rex's ground route in three stages. snapshot samples the blocks around the mob into a
 * character grid and a per-column standing height. plan renders that grid as a text prompt and
 * sends it to the Gemini generateContent endpoint on a two-thread worker pool, and sanitize turns
 * the returned grid offsets into world positions. Only the Snapshot and the prompt string cross
 * from the thread that reads the level to the worker, so the request itself never touches the
 * level. A failed request moves a shared, capped backoff deadline that callers can poll through
 * inBackoff, and a successful one resets the failure count.
 */
package com.jalrenor.ai;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrenor.RexConfig;
import com.jalrenor.path.TreeNavigation;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Ground navigation planner. Builds a top-down scan grid of the terrain around
 * the rex, asks Gemini for a short list of waypoints around walls / cliffs /
 * water toward the target, then converts the answer into safe 3D positions for
 * the path executor.
 *
 * Everything fails soft: on any error, timeout or unusable answer the caller
 * simply keeps using normal pathfinding.
 */
public final class RexAI {
    private static final Logger LOG = LogManager.getLogger("RexAI");

    /**
     * Vertical search half-height: snapshot tests candidate floors from 9 below to 9 above the
     * rex's floor layer, 19 per column with up to four headroom reads each, which also keeps the
     * slope and drop characters within 1..9 and a..i.
     */
    private static final int SCAN_Y = 9;
    /**
     * Upper bound shared by the prompt text, the response parser in call, and
     * RexAIQuality.sanitize, which stops keeping positions once this many are collected.
     */
    static final int MAX_WAYPOINTS = 8;

    private static final AtomicInteger THREAD_ID = new AtomicInteger();
    /**
     * Two worker threads in front of the bounded queue from RexAIQuality.createExecutor; they are
     * daemon threads so pending requests do not keep the JVM alive, and THREAD_ID only numbers
     * their names.
     */
    private static final ExecutorService EXEC = RexAIQuality.createExecutor(2,
            r -> {
                Thread t = new Thread(r, "RexAI-Gemini-" + THREAD_ID.incrementAndGet());
                t.setDaemon(true);
                return t;
            });
    /**
     * One client is shared by all requests; its 10-second limit covers connecting only, while each
     * request's overall timeout comes from the snapshot's timeoutSec.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    /**
     * Backoff state is static, so one failed request moves the deadline for every caller that
     * checks inBackoff; the fields are volatile because worker threads write them and other
     * threads read them.
     */
    private static volatile long backoffUntilMs = 0L;
    /**
     * Consecutive failure count, capped at 6 in plan and reset to 0 by the next success; it is the
     * exponent of the backoff delay.
     */
    private static volatile int failures = 0;
    /**
     * Message of the last logged failure; an identical message is not logged again, so a lasting
     * outage produces one warning rather than one per request.
     */
    private static volatile String lastError = "";

    private RexAI() {
    }

    /** Immutable terrain snapshot + config used for one planning round. */
    public static final class Snapshot {
        /**
         * World x and z of the rex's block column; grid offset (dx, dz) is world column (baseX +
         * dx, baseZ + dz).
         */
        public final int baseX;
        public final int baseZ;
        public final int radius;
        /**
         * Grid side length, always 2 * radius + 1 as set in the constructor, e.g. radius 16 gives
         * 33.
         */
        public final int size;
        /**
         * One map char per column, indexed [z + radius][x + radius]:
         * ".": walkable at rex height, "1".."9": walkable slope, "a".."i": walkable drop,
         * "~": water, "R": rex, "T": target, "!": hazard, "#": wall/cliff.
         */
        public final char[][] cells;
        /**
         * Standing y per cell (Integer.MIN_VALUE = no standable floor found),
         * indexed (z + radius) * size + (x + radius).
         */
        public final int[] stand;
        /**
         * Target offset in whole blocks from the rex; it may lie beyond the grid, which
         * targetInside records.
         */
        public final int targetDx;
        public final int targetDz;
        public final boolean targetInside;
        public final double targetX;
        public final double targetZ;
        /**
         * Request settings are read from RexConfig when the snapshot is built, so a config change
         * does not affect a request already queued.
         */
        public final String model;
        public final int timeoutSec;
        public final String apiKey;
        public final boolean debug;

        Snapshot(int baseX, int baseZ, int radius, char[][] cells, int[] stand,
                 int tdx, int tdz, double targetX, double targetZ,
                 String model, int timeoutSec, String apiKey, boolean debug) {
            this.baseX = baseX;
            this.baseZ = baseZ;
            this.radius = radius;
            this.size = radius * 2 + 1;
            this.cells = cells;
            this.stand = stand;
            this.targetDx = tdx;
            this.targetDz = tdz;
            // Uses the same bound as cell, so a target exactly radius blocks away on an axis still
            // counts as inside.
            this.targetInside = Math.abs(tdx) <= radius && Math.abs(tdz) <= radius;
            this.targetX = targetX;
            this.targetZ = targetZ;
            this.model = model;
            this.timeoutSec = timeoutSec;
            this.apiKey = apiKey;
            this.debug = debug;
        }

        /**
         * Off-grid offsets read as '#', so anything outside the scanned square counts as a wall
         * for walkable and for every check in RexAIQuality.
         */
        public char cell(int dx, int dz) {
            if (Math.abs(dx) > this.radius || Math.abs(dz) > this.radius) {
                return '#';
            }
            return this.cells[dz + this.radius][dx + this.radius];
        }

        /**
         * Same bounds rule as cell, with off-grid offsets reporting no floor; the flat array is
         * row-major with z as the row, matching cells[z][x].
         */
        public int standY(int dx, int dz) {
            if (Math.abs(dx) > this.radius || Math.abs(dz) > this.radius) {
                return Integer.MIN_VALUE;
            }
            return this.stand[(dz + this.radius) * this.size + (dx + this.radius)];
        }

        /**
         * Only the three blocking characters fail; '.', digits, letters, 'R' and 'T' all pass, so
         * slope limits are checked elsewhere from standY, not here.
         */
        public boolean walkable(int dx, int dz) {
            char c = cell(dx, dz);
            return c != '#' && c != '~' && c != '!';
        }
    }

    /**
     * True for eight specific block types or for any state whose fluid matches the tag tested
     * last; snapshot applies it to the floor block and to each of the four headroom blocks, so a
     * hazard anywhere in that stack marks the column '!'.
     */
    public static boolean isHazard(BlockState s) {
        return s.m_60713_(Blocks.f_50128_) || s.m_60713_(Blocks.f_50083_) || s.m_60713_(Blocks.f_50084_)
                || s.m_60713_(Blocks.f_50450_) || s.m_60713_(Blocks.f_50683_) || s.m_60713_(Blocks.f_50684_)
                || s.m_60713_(Blocks.f_50685_) || s.m_60713_(Blocks.f_50070_)
                || s.m_60819_().m_205070_(FluidTags.f_13132_);
    }

    /** Build the planning snapshot around {@code mob} aiming at {@code target}. */
    public static Snapshot snapshot(Level level, Mob mob, LivingEntity target) {
        // The radius is read from config on every call, so grid size can differ between snapshots;
        // each Snapshot carries its own radius and size.
        int r = RexConfig.AI_SCAN_RADIUS.get();
        int size = r * 2 + 1;
        BlockPos origin = mob.m_20183_();
        int y0 = origin.m_123342_() - 1; // floor layer of the rex

        char[][] cells = new char[size][size];
        int[] stand = new int[size * size];
        // One mutable position is reused for every block read in the scan instead of allocating
        // one per lookup.
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();

        for (int dz = -r; dz <= r; dz++) {
            for (int dx = -r; dx <= r; dx++) {
                int x = origin.m_123341_() + dx;
                int z = origin.m_123343_() + dz;
                // Flat index into stand, matching Snapshot.standY; e.g. radius 2 (size 5), dx=1,
                // dz=-2 gives (0 * 5) + 3 = 3.
                int idx = (dz + r) * size + (dx + r);

                // A column whose floor-layer position fails the level's m_46805_ check is not
                // scanned: it becomes '#' with no stand height.
                if (!level.m_46805_(p.m_122178_(x, y0, z))) {
                    cells[dz + r][dx + r] = '#';
                    stand[idx] = Integer.MIN_VALUE;
                    continue;
                }

                // Find the walkable surface closest to the rex's own floor.
                int bestY = Integer.MIN_VALUE;
                char bestKind = '#';
                // Scans candidate floors from bottom to top and keeps the one nearest y0; because
                // the comparison is strict, a tie keeps the lower one, e.g. floors at y0-2 and
                // y0+2 give y0-2.
                for (int y = y0 - SCAN_Y; y <= y0 + SCAN_Y; y++) {
                    BlockState below = TreeNavigation.treeAir(level.m_8055_(p.m_122178_(x, y, z)));
                    boolean water = below.m_60819_().m_205070_(FluidTags.f_13131_);
                    boolean solid = below.m_280555_();
                    // Water, and blocks whose fluid matches the tag also tested in isHazard, count
                    // as floor alongside solid blocks, so such columns are classified rather than
                    // skipped.
                    if (!solid && !water && !below.m_60819_().m_205070_(FluidTags.f_13132_)) {
                        continue; // no floor here
                    }
                    boolean clear = true;
                    boolean hazard = isHazard(below);
                    // Four blocks of headroom are required, matching the rex's 4-block height in
                    // the prompt; one solid block above rejects this floor, while a hazard above
                    // only marks it.
                    for (int h = 1; h <= 4; h++) {
                        BlockState above = TreeNavigation.treeAir(level.m_8055_(p.m_122178_(x, y + h, z)));
                        if (above.m_280555_()) {
                            clear = false;
                            break;
                        }
                        if (isHazard(above)) {
                            hazard = true;
                        }
                    }
                    if (!clear) {
                        continue;
                    }
                    // Hazard outranks water; 'g' is an internal marker for plain ground that is
                    // replaced by a height character below and never reaches the grid.
                    char kind = hazard ? '!' : (water ? '~' : 'g');
                    if (bestY == Integer.MIN_VALUE || Math.abs(y - y0) < Math.abs(bestY - y0)) {
                        bestY = y;
                        bestKind = kind;
                    }
                }

                char ch;
                if (bestY == Integer.MIN_VALUE) {
                    ch = '#';
                } else if (bestKind != 'g') {
                    ch = bestKind; // '~' or '!'
                } else {
                    // Height is relative to the rex's floor: d=0 gives '.', d=3 gives '3', d=-1
                    // gives 'a', d=-9 gives 'i'; the min clamps match the legend's 1..9 range.
                    int d = bestY - y0;
                    ch = d == 0 ? '.' : (d > 0 ? (char) ('0' + Math.min(d, 9))
                            : (char) ('a' + Math.min(-d, 9) - 1));
                }
                cells[dz + r][dx + r] = ch;
                // The stand height is one above the chosen floor block; water and hazard columns
                // still get one, so callers must also test walkable.
                stand[idx] = bestY == Integer.MIN_VALUE ? Integer.MIN_VALUE : bestY + 1;
            }
        }

        // Replacing the centre's terrain character keeps cell(0,0) walkable, while standY(0,0)
        // keeps the scanned value.
        cells[r][r] = 'R'; // mark the rex at the centre

        // Flooring keeps negative coordinates on the right block, e.g. target x -3.2 with the rex
        // at x 0 gives -4, where a plain int cast would give -3.
        int tdx = (int) Math.floor(target.m_20185_()) - origin.m_123341_();
        int tdz = (int) Math.floor(target.m_20189_()) - origin.m_123343_();
        // 'T' is drawn only for a target inside the grid and not in the rex's own column, so it
        // never hides 'R'; it replaces that cell's terrain character.
        if (Math.abs(tdx) <= r && Math.abs(tdz) <= r && (tdx != 0 || tdz != 0)) {
            cells[tdz + r][tdx + r] = 'T';
        }

        return new Snapshot(origin.m_123341_(), origin.m_123343_(), r, cells, stand,
                tdx, tdz, target.m_20185_(), target.m_20189_(),
                RexConfig.GEMINI_MODEL.get().trim(), RexConfig.AI_TIMEOUT_SECONDS.get(),
                RexConfig.apiKey(), RexConfig.AI_DEBUG_LOG.get());
    }

    /**
     * Renders the snapshot as the user message: legend, labelled grid, target position and rules;
     * the climb-1, drop-3 limits it states are the ones RexAIQuality.segment enforces.
     */
    private static String prompt(Snapshot s) {
        int r = s.radius;
        // Capacity is an estimate covering one row per z, its label and newline, plus the fixed
        // text.
        StringBuilder sb = new StringBuilder(s.size * (s.size + 8) + 1600);
        sb.append("You are the navigation brain of a giant T-Rex (3 blocks wide, 4 blocks tall) hunting a player in Minecraft.\n");
        sb.append("Below is a top-down map of the terrain around the rex. One character = one block column.\n");
        sb.append("Coordinates are offsets from the rex: x grows to the RIGHT (east), z grows DOWNWARD (south). The rex 'R' is at (0,0).\n\n");
        sb.append("Legend:\n");
        sb.append(" R rex, T target\n");
        sb.append(" . ground at the rex's own height\n");
        sb.append(" 1-9 ground that many blocks HIGHER than the rex; a-i ground 1-9 blocks LOWER (a=1 ... i=9)\n");
        sb.append(" # wall, cliff, tight tunnel or unloaded area (impassable)\n");
        sb.append(" ~ water (avoid), ! hazard such as lava/fire/cactus (never step there)\n");
        sb.append("The rex can climb at most 1 block between two ADJACENT cells (so 1,2,3 is a walkable slope but . next to 3 is a wall) and can safely drop up to 3 blocks (a,b,c).\n");
        sb.append("It needs a corridor at least 3 cells wide, so prefer open ground and avoid squeezing past single gaps.\n\n");
        sb.append("Map (column header = last digit of |x|, each row starts with its z):\n");
        // Six spaces line the header up with each row prefix, which is 'z=' plus the z value
        // padded to three characters plus one space, e.g. dz=-5 gives 'z=-5  '.
        sb.append("      ");
        for (int dx = -r; dx <= r; dx++) {
            // Only the last digit of |dx| is printed, so -12 and 12 both show '2'; sides are told
            // apart by position relative to the centre column.
            sb.append(Math.abs(dx) % 10);
        }
        sb.append('\n');
        for (int dz = -r; dz <= r; dz++) {
            String z = Integer.toString(dz);
            sb.append("z=").append(z);
            for (int i = z.length(); i < 3; i++) {
                sb.append(' ');
            }
            sb.append(' ');
            // Rows are printed as stored, so the legend characters in Snapshot.cells are exactly
            // what the model reads.
            sb.append(new String(s.cells[dz + r])).append('\n');
        }
        sb.append('\n');
        // For an outside target the model is asked for the nearest edge cell; waypoints beyond the
        // grid would be clamped back onto its edge by RexAIQuality.nearest anyway.
        if (s.targetInside) {
            sb.append("The target T is at (x=").append(s.targetDx).append(", z=").append(s.targetDz).append(") inside the map.\n");
        } else {
            sb.append("The target is OUTSIDE the map at (x=").append(s.targetDx).append(", z=").append(s.targetDz)
                    .append("). Head for the walkable cell on the map edge that is closest to it.\n");
        }
        sb.append("\nTask: return between 2 and ").append(MAX_WAYPOINTS)
                .append(" waypoints (x,z offsets) that lead the rex from (0,0) as close to the target as possible.\n");
        sb.append("Rules: every waypoint must be on a walkable cell (not #, ~, ! ); consecutive waypoints must be "
                + "at most 10 cells apart with an unobstructed walkable straight line between them; go AROUND "
                + "walls, cliffs, water and hazards; do not repeat the start cell; the last waypoint should be "
                + "the reachable cell nearest the target.\n Logs, leaves and mangrove roots are ignored in this "
                + "map: the rex can smash through trees. Do not detour around trees.\n");
        return sb.toString();
    }

    /**
     * Builds the generateContent body: a system instruction, one user turn holding the prompt, and
     * a generationConfig asking for JSON matching a schema with a required waypoints array of
     * integer {x, z} objects and an optional reason string.
     */
    private static JsonObject requestBody(String prompt, String model) {
        JsonObject body = new JsonObject();

        JsonObject sys = new JsonObject();
        JsonArray sysParts = new JsonArray();
        JsonObject sysPart = new JsonObject();
        sysPart.addProperty("text", "You plan short, safe ground routes for a mob. Answer ONLY with JSON matching the schema.");
        sysParts.add(sysPart);
        sys.add("parts", sysParts);
        body.add("systemInstruction", sys);

        JsonArray contents = new JsonArray();
        JsonObject c = new JsonObject();
        c.addProperty("role", "user");
        JsonArray parts = new JsonArray();
        JsonObject part = new JsonObject();
        part.addProperty("text", prompt);
        parts.add(part);
        c.add("parts", parts);
        contents.add(c);
        body.add("contents", contents);

        JsonObject gen = new JsonObject();
        // Low temperature keeps answers close to deterministic; 1024 output tokens leave room for
        // eight coordinate pairs plus the reason.
        gen.addProperty("temperature", 0.2);
        gen.addProperty("maxOutputTokens", 1024);
        gen.addProperty("responseMimeType", "application/json");

        JsonObject num = new JsonObject();
        num.addProperty("type", "INTEGER");
        JsonObject wpProps = new JsonObject();
        wpProps.add("x", num);
        wpProps.add("z", num);
        JsonObject wp = new JsonObject();
        wp.addProperty("type", "OBJECT");
        wp.add("properties", wpProps);
        JsonArray wpReq = new JsonArray();
        wpReq.add("x");
        wpReq.add("z");
        wp.add("required", wpReq);
        JsonObject wps = new JsonObject();
        wps.addProperty("type", "ARRAY");
        wps.add("items", wp);

        JsonObject reason = new JsonObject();
        reason.addProperty("type", "STRING");

        JsonObject props = new JsonObject();
        props.add("waypoints", wps);
        props.add("reason", reason);

        JsonObject schema = new JsonObject();
        schema.addProperty("type", "OBJECT");
        schema.add("properties", props);
        JsonArray req = new JsonArray();
        req.add("waypoints");
        schema.add("required", req);

        gen.add("responseSchema", schema);

        // Only model names containing '2.5-flash' get a zero thinking budget; every other model is
        // sent without thinkingConfig.
        if (model.contains("2.5-flash")) {
            JsonObject th = new JsonObject();
            th.addProperty("thinkingBudget", 0);
            gen.add("thinkingConfig", th);
        }
        body.add("generationConfig", gen);
        return body;
    }

    /**
     * Reports only the deadline set by plan's failure path; plan does not check it itself, so
     * callers that want the backoff must test this before calling plan.
     */
    public static boolean inBackoff() {
        return System.currentTimeMillis() < backoffUntilMs;
    }

    /**
     * Ask Gemini for a plan. The future completes exceptionally on any failure
     * — callers must treat that as "use normal pathfinding".
     */
    public static CompletableFuture<List<int[]>> plan(Snapshot snap) {
        // The future is completed by the worker, or by RexAIQuality.enqueue when the queue is full
        // or the request waited too long; those two outcomes skip the failure handling below, so
        // they do not raise the backoff.
        CompletableFuture<List<int[]>> out = new CompletableFuture<>();
        // The prompt is built on the caller's thread; only it and the snapshot are handed to the
        // worker.
        String prompt = prompt(snap);
        RexAIQuality.enqueue(EXEC, () -> {
            try {
                List<int[]> wps = call(snap, prompt);
                failures = 0;
                out.complete(wps);
            } catch (Throwable t) {
                // The delay doubles per consecutive failure and is capped at one minute: failures
                // 1, 2, 3 give 4, 8, 16 seconds, and from the fifth on, 2_000 << 5 = 64 s is
                // clamped to 60 s.
                int f = Math.min(failures + 1, 6);
                failures = f;
                backoffUntilMs = System.currentTimeMillis() + Math.min(60_000L, 2_000L << f);
                String msg = t.getClass().getSimpleName() + ": " + t.getMessage();
                if (!msg.equals(lastError)) {
                    lastError = msg;
                    LOG.warn("Gemini pathfinding request failed ({}); falling back to normal pathfinding", msg);
                }
                out.completeExceptionally(t);
            }
        }, out);
        return out;
    }

    /**
     * Runs on a worker thread and blocks for the whole HTTP round trip; any non-2xx status,
     * missing candidate, unparsable text or malformed waypoint throws, and plan turns that into
     * the failed future.
     */
    private static List<int[]> call(Snapshot snap, String prompt) throws Exception {
        // An empty configured model name falls back to a built-in default; the name is URL-encoded
        // because it becomes a path segment of the endpoint URI.
        String model = snap.model.isEmpty() ? "gemini-3.5-flash" : snap.model;
        URI uri = URI.create(RexConfig.endpoint() + URLEncoder.encode(model, StandardCharsets.UTF_8) + ":generateContent");
        HttpRequest req = HttpRequest.newBuilder(uri)
                .timeout(Duration.ofSeconds(snap.timeoutSec))
                .header("Content-Type", "application/json")
                .header("x-goog-api-key", snap.apiKey)
                .POST(HttpRequest.BodyPublishers.ofString(requestBody(prompt, model).toString(), StandardCharsets.UTF_8))
                .build();

        HttpResponse<String> res = HTTP.send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        // For error statuses the message comes from the JSON error.message field; if that is
        // absent or the body is not JSON, the raw body is cut to 200 characters so the log line
        // stays short.
        if (res.statusCode() / 100 != 2) {
            String detail = res.body();
            try {
                JsonObject eo = JsonParser.parseString(detail).getAsJsonObject().getAsJsonObject("error");
                detail = eo.get("message").getAsString();
            } catch (Exception ignored) {
                if (detail.length() > 200) detail = detail.substring(0, 200);
            }
            throw new IllegalStateException("HTTP " + res.statusCode() + " " + detail);
        }

        JsonObject root = JsonParser.parseString(res.body()).getAsJsonObject();
        JsonArray cands = root.getAsJsonArray("candidates");
        if (cands == null || cands.size() == 0) {
            throw new IllegalStateException("no candidates (blocked?)");
        }
        // Only the first candidate is read; text from every part not flagged as a thought is
        // joined, so an answer split across parts is reassembled.
        JsonArray parts = cands.get(0).getAsJsonObject().getAsJsonObject("content").getAsJsonArray("parts");
        StringBuilder text = new StringBuilder();
        for (JsonElement el : parts) {
            JsonObject po = el.getAsJsonObject();
            if (po.has("text") && !(po.has("thought") && po.get("thought").getAsBoolean())) {
                text.append(po.get("text").getAsString());
            }
        }
        String json = text.toString().trim();
        // Strips a surrounding Markdown code fence, with or without a language tag, in case the
        // reply is fenced despite the JSON mime type.
        if (json.startsWith("```")) {
            json = json.replaceAll("^```[a-zA-Z]*\\s*", "").replaceAll("\\s*```$", "");
        }
        JsonObject plan = JsonParser.parseString(json).getAsJsonObject();
        // A reply with no waypoints array leaves arr null and makes the loop throw, which counts
        // as a failed request; entries past MAX_WAYPOINTS are dropped, and offsets are only
        // validated later in sanitize.
        JsonArray arr = plan.getAsJsonArray("waypoints");
        List<int[]> result = new ArrayList<>();
        for (JsonElement el : arr) {
            JsonObject o = el.getAsJsonObject();
            result.add(new int[]{o.get("x").getAsInt(), o.get("z").getAsInt()});
            if (result.size() >= MAX_WAYPOINTS) break;
        }
        if (snap.debug) {
            String why = plan.has("reason") ? plan.get("reason").getAsString() : "";
            LOG.info("Gemini plan ({}): {} waypoints, reason: {}", model, result.size(), why);
        }
        return result;
    }

    /** Keep only the longest valid, physically connected prefix of an AI route. */
    public static List<double[]> sanitize(Snapshot snapshot, List<int[]> list) {
        return RexAIQuality.sanitize(snapshot, list);
    }

    private static int[] nearestWalkable(Snapshot s, int dx, int dz) {
        int r = s.radius;
        dx = Math.max(-r, Math.min(r, dx));
        dz = Math.max(-r, Math.min(r, dz));
        for (int rad = 0; rad <= 2; rad++) {
            for (int oz = -rad; oz <= rad; oz++) {
                for (int ox = -rad; ox <= rad; ox++) {
                    if (Math.max(Math.abs(ox), Math.abs(oz)) != rad) continue;
                    int x = dx + ox;
                    int z = dz + oz;
                    if (Math.abs(x) <= r && Math.abs(z) <= r && s.walkable(x, z) && s.standY(x, z) != Integer.MIN_VALUE) {
                        return new int[]{x, z};
                    }
                }
            }
        }
        return null;
    }
}
