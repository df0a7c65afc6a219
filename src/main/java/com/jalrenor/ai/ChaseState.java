/*
 * Publishes, through synced entity data, which entity a Rex is chasing and whether it has held
 * that same target long enough to count as ready. define has to register the three keys before
 * update writes them or chasing reads them. update recomputes both values and writes each one only
 * when it changes, while chasing just reads them back. The start of each Rex's window lives only
 * in a weak map keyed by the Rex and is never put into the entity data.
 */
package com.jalrenor.ai;

import com.jalrenor.entity.TRexEntity;

import java.util.WeakHashMap;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class ChaseState {
    public static final EntityDataAccessor<Integer> TARGET =
        SynchedEntityData.m_135353_(TRexEntity.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Boolean> READY =
        SynchedEntityData.m_135353_(TRexEntity.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<Integer> SCARE_TARGET =
        SynchedEntityData.m_135353_(TRexEntity.class, EntityDataSerializers.f_135028_);

    private static final WeakHashMap<TRexEntity, Window> WINDOWS = new WeakHashMap<>();

    public static void initialize() {}

    public static void define(TRexEntity rex) {
        rex.m_20088_().m_135372_(TARGET, -1);
        rex.m_20088_().m_135372_(READY, false);
        rex.m_20088_().m_135372_(SCARE_TARGET, -1);
    }

    public static void update(TRexEntity rex) {
        if (rex.m_9236_().f_46443_) return;
        LivingEntity target = rex.m_5448_();
        // -1 stands for no target. Any failed check on the Rex itself or on its target gives -1,
        // which also drops the Rex's window.
        int targetId = !rex.m_6162_() && rex.m_6084_() && target != null && target.m_6084_()
            ? target.m_19879_() : -1;
        boolean ready = false;
        if (targetId < 0) {
            WINDOWS.remove(rex);
        } else {
            long now = rex.m_9236_().m_46467_();
            Window window = WINDOWS.get(rex);
            // A fresh window starts on a first target, on a changed target id, or when game time
            // has gone back below the stored start.
            if (window == null || window.target != targetId || now < window.start) {
                window = new Window(targetId, now);
                WINDOWS.put(rex, window);
            }
            // A Rex becomes ready after 400 ticks on one target. For example, a window that starts
            // at 1000 turns ready at 1400.
            ready = now - window.start >= 400L;
        }
        if (rex.m_20088_().m_135370_(TARGET) != targetId) rex.m_20088_().m_135381_(TARGET, targetId);
        if (rex.m_20088_().m_135370_(READY) != ready) rex.m_20088_().m_135381_(READY, ready);
    }

    public static boolean chasing(TRexEntity rex, Entity player) {
        return rex.m_20088_().m_135370_(TARGET) == player.m_19879_()
            && rex.m_20088_().m_135370_(READY);
    }

    private static final class Window {
        final int target;
        final long start;

        Window(int target, long start) {
            this.target = target;
            this.start = start;
        }
    }

    private ChaseState() {}
}
