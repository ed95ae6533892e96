// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/** Vanilla's buffer extends ByteBuf; this one wraps a netty ByteBuf and delegates the raw reads and writes the mod uses. */
public class FriendlyByteBuf {
    private static final int MAX_STRING = 32767;
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public byte readByte() { return source.readByte(); }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public float readFloat() { return source.readFloat(); }

    /** 7 bits per byte, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            source.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        source.writeByte(v);
        return this;
    }
    public int m_130242_() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf m_130089_(int[] a) {
        m_130130_(a.length);
        for (int v : a) m_130130_(v);
        return this;
    }
    public int[] m_130116_(int max) {
        int n = m_130242_();
        if (n > max) throw new IllegalStateException("VarIntArray with size " + n + " is bigger than allowed " + max);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) a[i] = m_130242_();
        return a;
    }

    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, MAX_STRING); }
    public FriendlyByteBuf m_130072_(String s, int maxChars) {
        // Throws IllegalArgumentException here, where vanilla throws netty's EncoderException.
        if (s.length() > maxChars) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxChars + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }
    public String m_130277_() { return m_130136_(MAX_STRING); }
    public String m_130136_(int maxChars) {
        int n = m_130242_();
        // Length limits broken on read throw IllegalStateException in this stub, where vanilla
        // throws netty's DecoderException.
        if (n > maxChars * 4 || n < 0) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + maxChars * 4 + ")");
        byte[] bytes = new byte[n];
        source.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxChars) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxChars + ")");
        return s;
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) { source.writeLong(pos.m_121878_()); return this; }
    public BlockPos m_130135_() { return BlockPos.m_122022_(source.readLong()); }

    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }
    public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }

    public FriendlyByteBuf m_130083_(Component c) { return m_130072_(Component.Serializer.m_130703_(c), 262144); }
    public Component m_130238_() { return Component.Serializer.m_130701_(m_130136_(262144)); }
}
