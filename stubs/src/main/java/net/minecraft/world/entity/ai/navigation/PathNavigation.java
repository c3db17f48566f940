// Part of the stand-in for Minecraft (stubs/): a mob's path; the plain engine has no paths, so stop only clears the flag.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class PathNavigation {
    private boolean stopped;

    public PathNavigation(Mob mob) {
    }

    /** stop() */
    public void m_26573_() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
