/*
 * Bounds the Gemini planning path and checks its output against a RexAI.Snapshot. createExecutor
 * and enqueue limit how many requests can wait and for how long. sanitize snaps each raw offset to
 * a nearby usable cell with nearest, tests the leg from the previous kept point with segment, and
 * stops at the first failing leg, so its result is always a connected prefix starting at the rex.
 */
package com.jalrenor.ai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Helpers that keep the optional Gemini path bounded and safe. */
public final class RexAIQuality {
    /**
     * A request still queued 15 s after enqueue is completed with a TimeoutException instead of
     * being sent.
     */
    private static final long QUEUE_TTL_NANOS = TimeUnit.SECONDS.toNanos(15);

    private RexAIQuality() {
    }

    /**
     * Fixed pool with an 8-slot queue and AbortPolicy: with 2 threads busy and 8 queued, the next
     * execute throws RejectedExecutionException rather than growing the queue.
     */
    public static ExecutorService createExecutor(int threads, ThreadFactory factory) {
        return new ThreadPoolExecutor(
                threads,
                threads,
                0L,
                TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<>(8),
                factory,
                new ThreadPoolExecutor.AbortPolicy());
    }

    /** Reject work cleanly when full and drop stale requests waiting in the queue. */
    public static void enqueue(ExecutorService executor, Runnable work, CompletableFuture<?> result) {
        long queuedAt = System.nanoTime();
        try {
            executor.execute(() -> {
                // Skips work whose future is already done, for example one cancelled by its caller
                // while queued; the age is measured from submission, not from when a worker frees
                // up.
                if (result.isDone()) {
                    return;
                }
                if (System.nanoTime() - queuedAt > QUEUE_TTL_NANOS) {
                    result.completeExceptionally(new TimeoutException("Navigation request expired in queue"));
                } else {
                    work.run();
                }
            });
        } catch (RejectedExecutionException exception) {
            // Rejection is reported through the future instead of thrown, so callers handle a full
            // queue like any other failure.
            result.completeExceptionally(new RejectedExecutionException(
                    "Navigation queue busy; use normal pathfinding"));
        }
    }

    /**
     * Checks radius 0..64, size 2 * radius + 1, and cells and stand arrays of exactly matching
     * dimensions, so later index arithmetic stays in range.
     */
    private static boolean shape(RexAI.Snapshot snapshot) {
        return snapshot != null && snapshot.radius >= 0 && snapshot.radius <= 64
                && snapshot.size == snapshot.radius * 2 + 1
                && snapshot.cells != null && snapshot.cells.length == snapshot.size
                && snapshot.stand != null && snapshot.stand.length == snapshot.size * snapshot.size
                && Arrays.stream(snapshot.cells).allMatch(row -> row != null && row.length == snapshot.size);
    }

    private static boolean valid(RexAI.Snapshot snapshot, int dx, int dz) {
        return dx >= -snapshot.radius && dx <= snapshot.radius
                && dz >= -snapshot.radius && dz <= snapshot.radius
                && snapshot.walkable(dx, dz)
                && snapshot.standY(dx, dz) != Integer.MIN_VALUE;
    }

    /**
     * Clamps the offset onto the grid, then searches Chebyshev rings 0 to 2 around it in row order
     * and returns the first usable cell, or null; e.g. (20, 3) on a radius-16 grid is first
     * clamped to (16, 3).
     */
    private static int[] nearest(RexAI.Snapshot snapshot, int originalX, int originalZ) {
        int x = Math.max(-snapshot.radius, Math.min(snapshot.radius, originalX));
        int z = Math.max(-snapshot.radius, Math.min(snapshot.radius, originalZ));
        for (int ring = 0; ring <= 2; ring++) {
            for (int dz = -ring; dz <= ring; dz++) {
                for (int dx = -ring; dx <= ring; dx++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) == ring && valid(snapshot, x + dx, z + dz)) {
                        return new int[] {x + dx, z + dz};
                    }
                }
            }
        }
        return null;
    }

    /**
     * A leg passes only if it is at most 12 cells long and every sampled cell is usable, with no
     * corner cutting, no climb above 1 and no drop below 3.
     */
    private static boolean segment(RexAI.Snapshot snapshot, int fromX, int fromZ, int toX, int toZ) {
        int dx = toX - fromX;
        int dz = toZ - fromZ;
        if (Math.hypot(dx, dz) > 12 || !valid(snapshot, fromX, fromZ)) {
            return false;
        }
        // Two rounded samples per cell along the longer axis; e.g. (0,0) to (3,0) samples x = 1,
        // 1, 2, 2, 3, 3, and a repeated cell just compares with itself.
        int samples = Math.max(Math.abs(dx), Math.abs(dz)) * 2;
        int previousX = fromX;
        int previousZ = fromZ;
        for (int i = 1; i <= samples; i++) {
            int x = (int) Math.round(fromX + (double) dx * i / samples);
            int z = (int) Math.round(fromZ + (double) dz * i / samples);
            if (!valid(snapshot, x, z)) {
                return false;
            }
            // A diagonal step needs both orthogonal neighbours usable, so the route never slips
            // between two blocked corners.
            boolean diagonal = x != previousX && z != previousZ;
            if (diagonal && (!valid(snapshot, x, previousZ) || !valid(snapshot, previousX, z))) {
                return false;
            }
            long climb = (long) snapshot.standY(x, z) - snapshot.standY(previousX, previousZ);
            if (climb > 1 || climb < -3) {
                return false;
            }
            previousX = x;
            previousZ = z;
        }
        return true;
    }

    public static List<double[]> sanitize(RexAI.Snapshot snapshot, List<int[]> raw) {
        List<double[]> safe = new ArrayList<>();
        // A malformed snapshot, a null list or an unusable rex cell yields an empty list.
        if (!shape(snapshot) || raw == null || !valid(snapshot, 0, 0)) {
            return safe;
        }

        int previousX = 0;
        int previousZ = 0;
        int inspected = 0;
        for (Object entry : raw) {
            // At most 64 raw entries are examined and at most MAX_WAYPOINTS positions kept,
            // however long the model's list is.
            if (++inspected > 64 || safe.size() >= RexAI.MAX_WAYPOINTS) {
                break;
            }
            if (!(entry instanceof int[] pair) || pair.length < 2) {
                continue;
            }
            int[] target = nearest(snapshot, pair[0], pair[1]);
            // No usable cell within two rings ends the route here rather than skipping, keeping
            // only the prefix already checked.
            if (target == null) {
                break;
            }
            int x = target[0];
            int z = target[1];
            // Points that snap onto the rex or onto the previous kept point are skipped without
            // moving the previous point.
            if ((x == 0 && z == 0) || (x == previousX && z == previousZ)) {
                continue;
            }
            if (!segment(snapshot, previousX, previousZ, x, z)) {
                break;
            }
            // Block centre plus standing height, e.g. base (100, -40), offset (3, -2) and stand
            // height 65 give (103.5, 65, -41.5).
            safe.add(new double[] {
                    snapshot.baseX + x + 0.5,
                    snapshot.standY(x, z),
                    snapshot.baseZ + z + 0.5
            });
            previousX = x;
            previousZ = z;
        }
        return safe;
    }
}
