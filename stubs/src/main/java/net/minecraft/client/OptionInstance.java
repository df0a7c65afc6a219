/* Stand-in for Minecraft's net.minecraft.client.OptionInstance, written for this project from the mod's calls; not the real code. */
package net.minecraft.client;

/** One option value. */
public class OptionInstance<T> {
    private final String key;
    private T value;

    public OptionInstance(String key, T value) { this.key = key; this.value = value; }

    public T m_231551_() { return value; }

    /** Host: set the value. */
    public void hostSet(T value) { this.value = value; }
    @Override public String toString() { return key + "=" + value; }
}
