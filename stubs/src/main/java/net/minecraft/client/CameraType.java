/* Stand-in for Minecraft's net.minecraft.client.CameraType, written for this project from the mod's calls; not the real code. */
package net.minecraft.client;

/** First person, third person behind, third person in front (the F5 cycle). */
public enum CameraType { FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT }
