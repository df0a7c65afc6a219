/* Stand-in for Forge's net.minecraftforge.event.entity.SpawnPlacementRegisterEvent, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus; sets each type's spawn placement rule, combined with an earlier one by the operation. */
public class SpawnPlacementRegisterEvent extends Event {
    public enum Operation { AND, OR, REPLACE }

    /** Host: one type's placement rule. */
    public record Placement(SpawnPlacements.Type type, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<?> predicate) {}

    private static final Map<EntityType<?>, Placement> PLACEMENTS = new LinkedHashMap<>();

    public SpawnPlacementRegisterEvent() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        Placement old = PLACEMENTS.get(entityType);
        SpawnPlacements.SpawnPredicate<T> combined = predicate;
        if (old != null && operation != Operation.REPLACE) {
            SpawnPlacements.SpawnPredicate<T> prev = (SpawnPlacements.SpawnPredicate<T>) old.predicate();
            combined = operation == Operation.AND
                    ? (t, l, s, p, r) -> prev.m_217080_(t, l, s, p, r) && predicate.m_217080_(t, l, s, p, r)
                    : (t, l, s, p, r) -> prev.m_217080_(t, l, s, p, r) || predicate.m_217080_(t, l, s, p, r);
            placementType = old.type();
            heightmap = old.heightmap();
        }
        PLACEMENTS.put(entityType, new Placement(placementType, heightmap, combined));
    }

    /** Host: the rule registered for a type, or null. */
    public static Placement hostPlacement(EntityType<?> type) { return PLACEMENTS.get(type); }

    /** Host: forget every rule (reloading the mod). */
    public static void hostClear() { PLACEMENTS.clear(); }
}
