// Local replacement for the Gemini generateContent endpoint, written for this project
// (not Google's code): reads the top-down map that com.jalrenor.ai.RexAI puts in its prompt
// and plans the route with a breadth-first search instead of a language model.
package gemini;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The map of one RexAI prompt and a planner over it.
 *
 * <p>Format (as RexAI writes it): one map row per line, {@code "z=<dz>"} padded to 6 columns,
 * then {@code 2r+1} characters for dx = -r..r (x grows to the right / east, z grows down /
 * south; the rex {@code R} is the centre, offset (0,0)). {@code .} ground at the rex's height,
 * {@code 1}-{@code 9} ground that many blocks higher, {@code a}-{@code i} 1-9 blocks lower,
 * {@code #} wall/cliff/unloaded, {@code ~} water, {@code !} hazard, {@code T} the target.
 * The target's offset is given as {@code (x=<dx>, z=<dz>)} (it may lie outside the map).
 * Waypoints are answered as offsets from the rex, not world coordinates.
 */
final class RoutePlanner {
    private static final Pattern ROW = Pattern.compile("^z=(-?\\d+) +(\\S+)$");
    private static final Pattern TARGET = Pattern.compile("\\(x=(-?\\d+), z=(-?\\d+)\\)");
    private static final Pattern MAX = Pattern.compile("between \\d+ and (\\d+) waypoints");
    private static final Pattern SPACING = Pattern.compile("at most (\\d+) cells apart");
    private static final int UNKNOWN = Integer.MIN_VALUE;

    final int radius;
    final char[][] cells; // [dz + radius][dx + radius]
    final int targetX;
    final int targetZ;
    final int maxWaypoints;
    final int maxSpacing;

    private RoutePlanner(char[][] cells, int targetX, int targetZ, int maxWaypoints, int maxSpacing) {
        this.radius = cells.length / 2;
        this.cells = cells;
        this.targetX = targetX;
        this.targetZ = targetZ;
        this.maxWaypoints = maxWaypoints;
        this.maxSpacing = maxSpacing;
    }

    /** Parses a RexAI prompt; throws IllegalArgumentException when it holds no usable map. */
    static RoutePlanner parse(String prompt) {
        List<String> rows = new ArrayList<>();
        int expectZ = Integer.MIN_VALUE;
        for (String line : prompt.split("\r?\n")) {
            Matcher m = ROW.matcher(line);
            if (!m.matches()) {
                continue;
            }
            int z = Integer.parseInt(m.group(1));
            if (expectZ != Integer.MIN_VALUE && z != expectZ) {
                throw new IllegalArgumentException("map rows out of order at z=" + z);
            }
            expectZ = z + 1;
            rows.add(m.group(2));
        }
        int size = rows.size();
        if (size == 0 || size % 2 == 0) {
            throw new IllegalArgumentException("no map found in the prompt");
        }
        char[][] cells = new char[size][];
        for (int i = 0; i < size; i++) {
            if (rows.get(i).length() != size) {
                throw new IllegalArgumentException("map is not square");
            }
            cells[i] = rows.get(i).toCharArray();
        }
        int r = size / 2;
        if (cells[r][r] != 'R') {
            throw new IllegalArgumentException("no rex 'R' at the map centre");
        }
        Matcher t = TARGET.matcher(prompt);
        if (!t.find()) {
            throw new IllegalArgumentException("no target (x=.., z=..) in the prompt");
        }
        Matcher max = MAX.matcher(prompt);
        Matcher sp = SPACING.matcher(prompt);
        return new RoutePlanner(cells, Integer.parseInt(t.group(1)), Integer.parseInt(t.group(2)),
                max.find() ? Integer.parseInt(max.group(1)) : 8, sp.find() ? Integer.parseInt(sp.group(1)) : 10);
    }

    char cell(int dx, int dz) {
        if (Math.abs(dx) > radius || Math.abs(dz) > radius) {
            return '#';
        }
        return cells[dz + radius][dx + radius];
    }

    boolean walkable(int dx, int dz) {
        char c = cell(dx, dz);
        return c == '.' || c == 'R' || c == 'T' || (c >= '1' && c <= '9') || (c >= 'a' && c <= 'i');
    }

    /** Height relative to the rex's floor, or UNKNOWN for the target cell. */
    private int height(int dx, int dz) {
        char c = cell(dx, dz);
        if (c >= '1' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'i') {
            return -(c - 'a' + 1);
        }
        return c == 'T' ? UNKNOWN : 0;
    }

    /** No wall/water/hazard next to the cell (the rex is 3 blocks wide). */
    private boolean roomy(int dx, int dz) {
        return walkable(dx + 1, dz) && walkable(dx - 1, dz) && walkable(dx, dz + 1) && walkable(dx, dz - 1);
    }

    /** Same straight-line test RexAIQuality applies between two consecutive waypoints. */
    boolean segment(int fromX, int fromZ, int toX, int toZ) {
        int dx = toX - fromX;
        int dz = toZ - fromZ;
        if (Math.hypot(dx, dz) > maxSpacing || !walkable(fromX, fromZ)) {
            return false;
        }
        int samples = Math.max(Math.abs(dx), Math.abs(dz)) * 2;
        int px = fromX;
        int pz = fromZ;
        for (int i = 1; i <= samples; i++) {
            int x = (int) Math.round(fromX + (double) dx * i / samples);
            int z = (int) Math.round(fromZ + (double) dz * i / samples);
            if (!walkable(x, z)) {
                return false;
            }
            if (x != px && z != pz && (!walkable(x, pz) || !walkable(px, z))) {
                return false;
            }
            int a = height(px, pz);
            int b = height(x, z);
            if (a != UNKNOWN && b != UNKNOWN && (b - a > 1 || b - a < -3)) {
                return false;
            }
            px = x;
            pz = z;
        }
        return true;
    }

    /**
     * Breadth-first search from the rex over walkable cells (8 neighbours, each step passing
     * {@link #segment}); returns the cell path from (0,0) to the reached cell nearest the target,
     * or null when no cell is nearer than the rex itself.
     */
    private List<int[]> bfs(boolean wide) {
        int size = radius * 2 + 1;
        int[] parent = new int[size * size];
        java.util.Arrays.fill(parent, -1);
        int start = radius * size + radius;
        parent[start] = start;
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(start);
        int best = start;
        double bestDist = Math.hypot(targetX, targetZ);
        while (!queue.isEmpty()) {
            int cur = queue.poll();
            int cx = cur % size - radius;
            int cz = cur / size - radius;
            double d = Math.hypot(targetX - cx, targetZ - cz);
            if (d < bestDist) {
                best = cur;
                bestDist = d;
            }
            for (int oz = -1; oz <= 1; oz++) {
                for (int ox = -1; ox <= 1; ox++) {
                    int nx = cx + ox;
                    int nz = cz + oz;
                    if ((ox == 0 && oz == 0) || Math.abs(nx) > radius || Math.abs(nz) > radius) {
                        continue;
                    }
                    int next = (nz + radius) * size + (nx + radius);
                    if (parent[next] != -1 || !segment(cx, cz, nx, nz)) {
                        continue;
                    }
                    if (wide && cell(nx, nz) != 'T' && Math.max(Math.abs(nx), Math.abs(nz)) > 1 && !roomy(nx, nz)) {
                        continue;
                    }
                    parent[next] = cur;
                    queue.add(next);
                }
            }
        }
        if (best == start) {
            return null;
        }
        List<int[]> path = new ArrayList<>();
        for (int c = best; c != start; c = parent[c]) {
            path.add(0, new int[] {c % size - radius, c / size - radius});
        }
        path.add(0, new int[] {0, 0});
        return path;
    }

    private double distToTarget(List<int[]> path) {
        int[] end = path.get(path.size() - 1);
        return Math.hypot(targetX - end[0], targetZ - end[1]);
    }

    /** Plans the route: BFS path (preferring open ground), thinned to a few waypoints. */
    List<int[]> plan() {
        List<int[]> narrow = bfs(false);
        if (narrow == null) {
            return new ArrayList<>();
        }
        List<int[]> wide = bfs(true);
        List<int[]> path = wide != null && distToTarget(wide) <= distToTarget(narrow) ? wide : narrow;

        // Greedy thinning: from each waypoint jump to the farthest path cell still in straight sight.
        List<int[]> out = new ArrayList<>();
        int i = 0;
        while (i < path.size() - 1 && out.size() < maxWaypoints) {
            int j = i + 1;
            for (int k = path.size() - 1; k > i + 1; k--) {
                if (segment(path.get(i)[0], path.get(i)[1], path.get(k)[0], path.get(k)[1])) {
                    j = k;
                    break;
                }
            }
            out.add(path.get(j));
            i = j;
        }
        // The prompt asks for at least 2 waypoints: split a single hop at a path cell if possible.
        if (out.size() == 1 && path.size() > 2) {
            int[] end = out.get(0);
            for (int k = path.size() / 2; k >= 1; k--) {
                int[] mid = path.get(k);
                if (segment(0, 0, mid[0], mid[1]) && segment(mid[0], mid[1], end[0], end[1])) {
                    out.add(0, mid);
                    break;
                }
            }
        }
        return out;
    }
}
