// Part of the stand-in for Minecraft (stubs/): a level's chunks; the plain engine keeps every chunk loaded.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    /** addRegionTicket(type, chunk, distance, value) */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
    }
}
