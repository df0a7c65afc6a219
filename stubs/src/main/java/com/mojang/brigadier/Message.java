/* Stand-in for Brigadier's com.mojang.brigadier.Message, written for this project from the mod's calls; not the real code. */
package com.mojang.brigadier;

/** Text a command reports. */
public interface Message {
    String getString();
}
