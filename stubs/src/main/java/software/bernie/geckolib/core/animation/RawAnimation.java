// Part of the stand-in for GeckoLib (stubs/): a list of named animation stages.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Each stage keeps only a name and whether it loops, where GeckoLib stages hold a loop type and
 * wait ticks.
 */
public final class RawAnimation {
    private final List<String> names = new ArrayList<>();
    private final List<Boolean> loops = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String name) {
        names.add(name);
        loops.add(false);
        return this;
    }

    public RawAnimation thenLoop(String name) {
        names.add(name);
        loops.add(true);
        return this;
    }

    public List<String> getAnimationNames() {
        return names;
    }

    @Override
    public String toString() {
        List<String> stages = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            stages.add((loops.get(i) ? "loop " : "play ") + names.get(i));
        }
        return String.join(", ", stages);
    }
}
