/*
 * Drives scripted helicopter flights each server tick, using scoreboard values and tags set
 * outside this code. rx_rise counts flight ticks, and FlightMotion gives the pose at each tick. A
 * per-helicopter origin, kept in STATES, turns that pose into world coordinates for the
 * helicopter. poseParts then banks the body and places rotors with the same rx_pid. The matching
 * pilot is carried along through PassengerSeat. Helicopters in other states are handed to
 * CityLanding or reset to a level attitude.
 */
package com.jalrenor.flight;

import com.mojang.math.Transformation;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "jalrenor")
public final class HelicopterFlight {

    /**
     * Helicopter names starting with this prefix are owned by this code: flight ticks set them and
     * non-flight ticks clear them.
     */
    public static final String PREFIX = "rx_dynamic_flight:";

    /** Origin of the flight path, derived from the helicopter's position at the tick before the current one. */
    private static final class State {
        final double x;
        final double y;
        final double z;
        final float yaw;
        int last;

        State(Entity entity, int tick) {
            // The pose is sampled at tick - 1, clamped at 0. Replaying that same tick from this
            // origin reproduces the entity's current spot, so the motion resumes without a jump.
            FlightMotion.Pose pose = FlightMotion.sample(Math.max(0, tick - 1) / 20.0);
            // The pose's yaw offset and its rotated side and forward offsets are subtracted,
            // leaving the origin the path is measured from.
            yaw = entity.m_146908_() - pose.yaw();
            x = entity.m_20185_() - wx(pose.side(), pose.forward(), yaw);
            y = entity.m_20186_() - pose.up();
            z = entity.m_20189_() - wz(pose.side(), pose.forward(), yaw);
            // Set one below tick so the tick that created the State still moves the helicopter.
            last = tick - 1;
        }
    }

    /**
     * Weak keys let an entity that is no longer referenced drop its State without explicit
     * removal.
     */
    private static final Map<Entity, State> STATES = new WeakHashMap<>();
    private HelicopterFlight() {}

    static int score(Entity entity, String objectiveName) {
        Scoreboard board = entity.m_9236_().m_6188_();
        Objective objective = board.m_83477_(objectiveName);
        // A missing objective reads as 0, so rx_state and rx_pid checks fall through to their
        // non-matching branches.
        return objective == null ? 0 : board.m_83471_(entity.m_6302_(), objective).m_83400_();
    }

    private static Method transform;
    private static Method duration;
    private static Method delay;
    private static boolean noTransform;
    private static boolean warned;

    /**
     * Applies rotation as the Display's transformation, with a 2-tick duration and 0 delay.
     * Non-Display entities are ignored.
     */
    static void tilt(Entity entity, Quaternionf rotation) {
        if (!(entity instanceof Display) || noTransform) return;
        try {
            if (transform == null) {
                Method found = null;
                // Finds the setter by signature rather than by name: a non-static void method
                // whose only parameter is a Transformation. More than one candidate is treated as
                // a failure.
                for (Method method : Display.class.getDeclaredMethods()) {
                    if (Modifier.isStatic(method.getModifiers())
                            || method.getReturnType() != Void.TYPE
                            || !Arrays.equals(method.getParameterTypes(), new Class<?>[]{Transformation.class})) {
                        continue;
                    }
                    if (found != null) {
                        throw new ReflectiveOperationException("Ambiguous display transform setter");
                    }
                    found = method;
                }
                if (found == null) throw new NoSuchMethodException("Display transformation setter");
                transform = found;
                transform.setAccessible(true);
                duration = ObfuscationReflectionHelper.findMethod(Display.class,
                        "m_269317_", int.class);
                delay = ObfuscationReflectionHelper.findMethod(Display.class, "m_276345_",
                        int.class);
            }
            // duration and delay are set before the transformation is applied.
            duration.invoke(entity, 2);
            delay.invoke(entity, 0);
            transform.invoke(entity, new Transformation(new Vector3f(),
                    rotation, new Vector3f(1f, 1f, 1f), new Quaternionf()));
        } catch (ReflectiveOperationException exception) {
            // Any reflective failure switches banking off for the rest of the run, and the warning
            // prints only once.
            noTransform = true;
            if (!warned) {
                warned = true;
                System.err.println("[jalrenor] Helicopter banking unavailable; flight and camera movement remain active: " + exception);
            }
        }
    }

    static void poseParts(Entity parent, List<Entity> rotors, Quaternionf attitude) {
        // The attitude is turned half a turn about local Y before it is applied to the body and
        // rotors.
        var heliAttitude = new Quaternionf(attitude).rotateY((float) Math.PI);
        tilt(parent, heliAttitude);
        // The mount offset is rotated by the body attitude and then by the parent's yaw in
        // negative radians, so the rotor stays on the tilted body.
        var localMount = new Quaternionf().rotationY((float) -Math.toRadians(parent.m_146908_()))
                .mul(heliAttitude).transform(new Vector3f(0.0074935f, 1.154725f, -0.357716f));
        int pid = score(parent, "rx_pid");
        for (var rotor : rotors) {
            // Rotors are matched to a helicopter only by rx_pid, so rotors and helicopters sharing
            // a pid are posed together.
            if (score(rotor, "rx_pid") != pid) continue;
            rotor.m_7678_(parent.m_20185_() + localMount.x, parent.m_20186_() + localMount.y,
                    parent.m_20189_() + localMount.z, parent.m_146908_(), 0f);
            // Each unit of the parent's rx_t adds 40 degrees of spin about the rotor's own axis.
            tilt(rotor, new Quaternionf(heliAttitude).rotateY((float) Math.toRadians(40.0 * score(parent, "rx_t"))));
        }
    }

    /**
     * wx and wz rotate a (side, forward) offset by yaw degrees. For example, s=1, f=0, yaw=90
     * gives wx≈0 and wz=1.
     */
    private static double wx(double s, double f, double yaw) {
        double r = Math.toRadians(yaw);
        return Math.cos(r) * s - Math.sin(r) * f;
    }

    private static double wz(double s, double f, double yaw) {
        double r = Math.toRadians(yaw);
        return Math.sin(r) * s + Math.cos(r) * f;
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        // Runs once per tick, after the level has updated, and only on server levels.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        PassengerSeat.tick(level);
        var helicopters = new ArrayList<Entity>();
        var rotors = new ArrayList<Entity>();
        for (var entity : level.m_8583_()) {
            if (entity.m_19880_().contains("rx_heli")) helicopters.add(entity);
            if (entity.m_19880_().contains("rx_rotor")) rotors.add(entity);
        }
        for (var parent : helicopters) {
            if (!(parent instanceof Display) || !parent.m_6084_()) continue;
            int tick = score(parent, "rx_rise");
            int pid = score(parent, "rx_pid");
            // rx_state 4 belongs to CityLanding. Every other state clears CityLanding's data
            // first.
            if (score(parent, "rx_state") == 4) {
                CityLanding.tick(parent, rotors, level);
                continue;
            }
            CityLanding.clear(parent);
            // Flight runs only in state 2 with rx_rise from 1 to 239. Otherwise the origin is
            // dropped, the parts are levelled, state 3 triggers the landing exit, and a prefixed
            // name is removed.
            if (score(parent, "rx_state") != 2 || tick < 1 || tick >= 240) {
                STATES.remove(parent);
                poseParts(parent, rotors, new Quaternionf());
                if (score(parent, "rx_state") == 3) {
                    PassengerSeat.landed(parent, level);
                }
                if (parent.m_7770_() != null && parent.m_7770_().getString().startsWith(PREFIX)) {
                    parent.m_6593_(null);
                }
                continue;
            }
            Player pilot = null;
            // The pilot is the first live player with the same rx_pid, rx_hel equal to 1, and a
            // true m_5833_.
            for (var player : level.m_6907_()) {
                if (player.m_6084_() && player.m_5833_()
                        && score(player, "rx_pid") == pid && score(player, "rx_hel") == 1) {
                    pilot = player;
                    break;
                }
            }
            if (pilot == null) {
                poseParts(parent, rotors, new Quaternionf());
                continue;
            }
            var state = STATES.get(parent);
            // A rise counter below the last tick seen means the flight restarted, so a fresh
            // origin is taken from the current position.
            if (state == null || tick < state.last) {
                state = new State(parent, tick);
                STATES.put(parent, state);
            }
            // A repeated rx_rise value is skipped, so the helicopter never moves twice for one
            // tick.
            if (tick == state.last) continue;
            state.last = tick;
            FlightMotion.Pose pose = FlightMotion.sample(tick / 20.0);
            float yaw = state.yaw + pose.yaw();
            double x = state.x + wx(pose.side(), pose.forward(), state.yaw);
            double y = state.y + pose.up();
            double z = state.z + wz(pose.side(), pose.forward(), state.yaw);
            parent.m_7678_(x, y, z, yaw, 0f);
            poseParts(parent, rotors, new Quaternionf().rotationXYZ(
                    (float) Math.toRadians(pose.pitch()), 0f, (float) Math.toRadians(pose.roll())));
            // The marker holds the pilot's m_20148_ value, the game time at tick 0 (current time
            // minus tick), and the tick. It is only rewritten when it changes.
            String marker = PREFIX + pilot.m_20148_() + ":" + (level.m_46467_() - tick) + ":" + tick;
            if (parent.m_7770_() == null || !marker.equals(parent.m_7770_().getString())) {
                parent.m_6593_(Component.m_237113_(marker));
            }
            // The pilot follows the cockpit eye for the same position, yaw and time.
            PassengerSeat.move(pilot, level, CockpitView.sample(x, y, z, yaw, false, tick / 20.0));
        }
    }
}
