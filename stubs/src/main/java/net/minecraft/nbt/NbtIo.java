/* Stand-in for Minecraft's net.minecraft.nbt.NbtIo, written for this project from the mod's calls; not the real code. */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Reads and writes the game's binary NBT format (big-endian, modified UTF-8 names), gzipped. */
public final class NbtIo {
    private NbtIo() {}

    /** Host: reads a gzipped NBT file (e.g. a structure .nbt) whose root is a compound. */
    public static CompoundTag hostReadCompressed(InputStream in) throws IOException {
        // The caller's stream is left open here, whereas the game's version closes it when reading
        // ends.
        DataInputStream data = new DataInputStream(new java.io.BufferedInputStream(new GZIPInputStream(in)));
        byte type = data.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag, got type " + type);
        data.readUTF(); // root name, usually empty
        return (CompoundTag) readPayload(data, type, 0);
    }

    /** Host: writes a compound as a gzipped NBT file with an empty root name. */
    public static void hostWriteCompressed(CompoundTag tag, OutputStream out) throws IOException {
        GZIPOutputStream gz = new GZIPOutputStream(out);
        DataOutputStream data = new DataOutputStream(gz);
        data.writeByte(Tag.TAG_COMPOUND);
        data.writeUTF("");
        writePayload(data, tag);
        data.flush();
        // Finishes the gzip trailer but leaves the caller's stream open, whereas the game's
        // version closes it after writing.
        gz.finish();
    }

    private static Tag readPayload(DataInput in, byte type, int depth) throws IOException {
        // Depth over 512 throws a checked IOException here, where the game raises an unchecked
        // exception.
        if (depth > 512) throw new IOException("NBT tree is too deep");
        switch (type) {
            case Tag.TAG_BYTE: return new ByteTag(in.readByte());
            case Tag.TAG_SHORT: return new ShortTag(in.readShort());
            case Tag.TAG_INT: return new IntTag(in.readInt());
            case Tag.TAG_LONG: return new LongTag(in.readLong());
            case Tag.TAG_FLOAT: return new FloatTag(in.readFloat());
            case Tag.TAG_DOUBLE: return new DoubleTag(in.readDouble());
            case Tag.TAG_BYTE_ARRAY: { byte[] a = new byte[length(in)]; in.readFully(a); return new ByteArrayTag(a); }
            case Tag.TAG_STRING: return new StringTag(in.readUTF());
            case Tag.TAG_LIST: {
                byte elem = in.readByte();
                int n = length(in);
                ListTag list = new ListTag();
                if (elem == Tag.TAG_END && n > 0) throw new IOException("Missing element type in a non-empty list");
                for (int i = 0; i < n; i++) list.hostAdd(readPayload(in, elem, depth + 1));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != Tag.TAG_END; ) {
                    String name = in.readUTF();
                    c.m_128365_(name, readPayload(in, t, depth + 1));
                }
                return c;
            }
            case Tag.TAG_INT_ARRAY: { int[] a = new int[length(in)]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new IntArrayTag(a); }
            case Tag.TAG_LONG_ARRAY: { long[] a = new long[length(in)]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new LongArrayTag(a); }
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }

    private static int length(DataInput in) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative NBT length " + n);
        return n;
    }

    private static void writePayload(DataOutput out, Tag tag) throws IOException {
        if (tag instanceof ByteTag t) out.writeByte(t.hostValue());
        else if (tag instanceof ShortTag t) out.writeShort(t.hostValue());
        else if (tag instanceof IntTag t) out.writeInt(t.hostValue());
        else if (tag instanceof LongTag t) out.writeLong(t.hostValue());
        else if (tag instanceof FloatTag t) out.writeFloat(t.hostValue());
        else if (tag instanceof DoubleTag t) out.writeDouble(t.hostValue());
        else if (tag instanceof ByteArrayTag t) { out.writeInt(t.hostValue().length); out.write(t.hostValue()); }
        else if (tag instanceof StringTag t) out.writeUTF(t.hostValue());
        else if (tag instanceof ListTag t) {
            out.writeByte(t.hostElementType());
            out.writeInt(t.hostSize());
            for (int i = 0; i < t.hostSize(); i++) writePayload(out, t.hostGet(i));
        } else if (tag instanceof CompoundTag t) {
            // Keys go out in insertion order because this stub's compound keeps a linked map,
            // while the game's compound uses a hash map.
            for (String k : t.hostKeys()) {
                Tag v = t.hostGet(k);
                out.writeByte(v.hostId());
                out.writeUTF(k);
                writePayload(out, v);
            }
            out.writeByte(Tag.TAG_END);
        } else if (tag instanceof IntArrayTag t) { out.writeInt(t.hostValue().length); for (int v : t.hostValue()) out.writeInt(v); }
        else if (tag instanceof LongArrayTag t) { out.writeInt(t.hostValue().length); for (long v : t.hostValue()) out.writeLong(v); }
        else throw new IOException("Cannot write tag " + tag);
    }
}
