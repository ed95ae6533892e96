// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.io.*;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Binary NBT: a named root compound, gzip-compressed on disk. */
public final class NbtIo {
    private NbtIo() {}

    public static void writeCompressed(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
            write(tag, out);
        }
    }
    public static CompoundTag readCompressed(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            return read(in);
        }
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        writePayload(tag, out);
    }
    public static CompoundTag read(DataInput in) throws IOException {
        if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(Tag.TAG_COMPOUND, in, 0);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        switch (tag.m_7060_()) {
            case Tag.TAG_BYTE -> out.writeByte(((NumericTag) tag).m_8103_().byteValue());
            case Tag.TAG_INT -> out.writeInt(((NumericTag) tag).m_8103_().intValue());
            case Tag.TAG_LONG -> out.writeLong(((NumericTag) tag).m_8103_().longValue());
            case Tag.TAG_FLOAT -> out.writeFloat(((NumericTag) tag).m_8103_().floatValue());
            case Tag.TAG_DOUBLE -> out.writeDouble(((NumericTag) tag).m_8103_().doubleValue());
            case Tag.TAG_STRING -> out.writeUTF(tag.m_7916_());
            case Tag.TAG_INT_ARRAY -> { int[] a = ((IntArrayTag) tag).m_128648_(); out.writeInt(a.length); for (int v : a) out.writeInt(v); }
            case Tag.TAG_LIST -> {
                ListTag l = (ListTag) tag;
                out.writeByte(l.isEmpty() ? 0 : l.m_7264_());
                out.writeInt(l.size());
                for (Tag t : l) writePayload(t, out);
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag c = (CompoundTag) tag;
                for (String k : c.m_128431_()) {
                    Tag t = c.m_128423_(k);
                    out.writeByte(t.m_7060_());
                    out.writeUTF(k);
                    writePayload(t, out);
                }
                out.writeByte(Tag.TAG_END);
            }
            // Short, byte-array and long-array tags have no case here and throw, while vanilla
            // writes every tag type.
            default -> throw new IOException("Unknown tag type " + tag.m_7060_());
        }
    }

    private static Tag readPayload(int type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (type) {
            case Tag.TAG_BYTE: return new ByteTag(in.readByte());
            case Tag.TAG_INT: return new IntTag(in.readInt());
            case Tag.TAG_LONG: return new LongTag(in.readLong());
            case Tag.TAG_FLOAT: return new FloatTag(in.readFloat());
            case Tag.TAG_DOUBLE: return new DoubleTag(in.readDouble());
            case Tag.TAG_STRING: return new StringTag(in.readUTF());
            case Tag.TAG_INT_ARRAY: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new IntArrayTag(a); }
            case Tag.TAG_LIST: {
                int elementType = in.readByte(), n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(readPayload(elementType, in, depth + 1));
                return l;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                for (int t; (t = in.readByte()) != Tag.TAG_END; ) {
                    String k = in.readUTF();
                    c.m_128365_(k, readPayload(t, in, depth + 1));
                }
                return c;
            }
            // Short, byte-array and long-array payloads from a vanilla file end here with an
            // IOException, since only the types above are read.
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
