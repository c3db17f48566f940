// Part of the stand-in for Minecraft (stubs/): an NBT value, written in the binary NBT form for the world folder.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public interface Tag {
    byte getId();

    void write(DataOutput out) throws IOException;

    /** The tag's text form, as printed by the console. */
    String getAsString();

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 1 -> new Num(1, in.readByte());
            case 3 -> new Num(3, in.readInt());
            case 4 -> new Num(4, in.readLong());
            case 5 -> new Num(5, in.readFloat());
            case 6 -> new Num(6, in.readDouble());
            case 8 -> new Text(in.readUTF());
            case 10 -> CompoundTag.readBody(in);
            case 11 -> {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                yield new IntArray(values);
            }
            // Short (2), byte array (7), list (9) and long array (12) are standard NBT types, yet
            // this stub throws for them as unknown.
            default -> throw new IOException("unknown tag type " + id);
        };
    }

    /** A byte (1), int (3), long (4), float (5) or double (6). */
    record Num(int type, Number value) implements Tag {
        @Override
        public byte getId() {
            return (byte) type;
        }

        @Override
        public void write(DataOutput out) throws IOException {
            switch (type) {
                case 1 -> out.writeByte(value.byteValue());
                case 3 -> out.writeInt(value.intValue());
                case 4 -> out.writeLong(value.longValue());
                case 5 -> out.writeFloat(value.floatValue());
                default -> out.writeDouble(value.doubleValue());
            }
        }

        @Override
        public String getAsString() {
            return value + switch (type) {
                case 1 -> "b";
                case 4 -> "L";
                case 5 -> "f";
                case 6 -> "d";
                default -> "";
            };
        }
    }

    record Text(String value) implements Tag {
        @Override
        public byte getId() {
            return 8;
        }

        @Override
        public void write(DataOutput out) throws IOException {
            out.writeUTF(value);
        }

        @Override
        public String getAsString() {
            // Adds quotes without escaping, so a value containing a quote or backslash prints
            // differently from Minecraft's quoted and escaped form.
            return '"' + value + '"';
        }
    }

    record IntArray(int[] values) implements Tag {
        @Override
        public byte getId() {
            return 11;
        }

        @Override
        public void write(DataOutput out) throws IOException {
            out.writeInt(values.length);
            for (int value : values) {
                out.writeInt(value);
            }
        }

        @Override
        public String getAsString() {
            return "[I;" + String.join(",", Arrays.stream(values).mapToObj(String::valueOf).toList()) + "]";
        }
    }
}
