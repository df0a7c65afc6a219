/* Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.sounds;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Plays sounds without audio: keeps which instances are playing, ticks tickable ones each client tick,
 * and logs what started, stopped or was refused. Rules kept from the game: PlaySoundEvent may replace or
 * remove the sound; a sound event with no entry in its namespace's assets/<ns>/sounds.json cannot play
 * ("minecraft" sounds are taken as known); a sound at volume 0 starts only if canStartSilent.
 * Host rule (no audio is decoded, so no clip length is known): a plain non-looping sound plays for 60 ticks.
 */
public class SoundManager {
    public static final int PLAIN_SOUND_TICKS = 60;
    private final LinkedHashMap<SoundInstance, Integer> active = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private final Map<String, Set<String>> soundsJson = new HashMap<>();
    private final Set<ResourceLocation> warnedUnknown = new HashSet<>();
    private int started, stopped, refused;

    public void m_120367_(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        SoundInstance s = event.getSound();
        if (s == null) { refused++; note("[sound x] " + describe(sound) + " removed by PlaySoundEvent"); return; }
        if (s instanceof TickableSoundInstance t && t.m_7801_()) { refused++; note("[sound x] " + describe(s) + " already stopped"); return; }
        if (!known(s.m_7904_())) {
            refused++;
            if (warnedUnknown.add(s.m_7904_())) note("[sound?] unknown sound event " + s.m_7904_() + " (no entry in assets/" + s.m_7904_().m_135827_() + "/sounds.json)");
            return;
        }
        if (s.hostVolume() <= 0f && !s.m_7784_()) { refused++; note("[sound x] " + describe(s) + " silent, cannot start silent"); return; }
        if (active.containsKey(s)) return;
        active.put(s, 0);
        started++;
        note("[sound+] " + describe(s));
    }

    public void m_120399_(SoundInstance sound) {
        if (sound != null && active.remove(sound) != null) { stopped++; note("[sound-] " + describe(sound) + " stopped"); }
    }

    /** Stops every playing sound with that location (null: any) on that source (null: any). */
    public void m_120386_(ResourceLocation location, SoundSource source) {
        for (SoundInstance s : new ArrayList<>(active.keySet()))
            if ((location == null || location.equals(s.m_7904_())) && (source == null || source == s.m_8070_())) m_120399_(s);
    }

    public boolean m_120403_(SoundInstance sound) { return active.containsKey(sound); }

    /** Host: one client tick of the sound engine. */
    public void hostTick() {
        for (SoundInstance s : new ArrayList<>(active.keySet())) {
            if (!active.containsKey(s)) continue;
            int age = active.get(s) + 1;
            active.put(s, age);
            if (s instanceof TickableSoundInstance t) {
                if (!t.m_7801_()) t.m_7788_();
                if (t.m_7801_() && active.remove(s) != null) { stopped++; note("[sound-] " + describe(s) + " stopped itself after " + age + " ticks"); }
            } else if (!s.hostLooping() && age >= PLAIN_SOUND_TICKS && active.remove(s) != null) {
                note("[sound-] " + describe(s) + " finished");
            }
        }
    }

    /** Host: what is playing now, the log of what happened, counters. */
    public List<SoundInstance> hostActive() { return new ArrayList<>(active.keySet()); }
    public List<String> hostLog() { return Collections.unmodifiableList(log); }
    public String hostSummary() {
        StringBuilder b = new StringBuilder("sounds: " + started + " started, " + stopped + " stopped, " + refused + " refused; playing:");
        if (active.isEmpty()) b.append(" none");
        for (SoundInstance s : active.keySet()) b.append(' ').append(s.m_7904_()).append(String.format("@%.2f", s.hostVolume()));
        return b.toString();
    }

    private void note(String line) { log.add(line); System.out.println(line); }

    private static String describe(SoundInstance s) {
        return s.m_7904_() + " " + s.m_8070_() + String.format(" vol %.2f", s.hostVolume()) + (s.hostLooping() ? " loop" : "");
    }

    private boolean known(ResourceLocation loc) {
        String ns = loc.m_135827_();
        if (ns.equals("minecraft")) return true;
        Set<String> names = soundsJson.computeIfAbsent(ns, n -> {
            Set<String> out = new HashSet<>();
            try (InputStream in = SoundManager.class.getClassLoader().getResourceAsStream("assets/" + n + "/sounds.json")) {
                if (in != null) {
                    JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    out.addAll(o.keySet());
                }
            } catch (Exception e) {
                System.out.println("[sound?] bad assets/" + n + "/sounds.json: " + e);
            }
            return out;
        });
        String s = loc.toString();
        return names.contains(s.substring(s.indexOf(':') + 1));
    }
}
