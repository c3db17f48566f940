// Part of the stand-in for Minecraft (stubs/): a chunk ticket kind; every chunk stays loaded here.
package net.minecraft.server.level;

public class TicketType<T> {
    /** POST_TELEPORT */
    public static final TicketType<Integer> f_9448_ = new TicketType<>("post_teleport");
    private final String name;

    private TicketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
