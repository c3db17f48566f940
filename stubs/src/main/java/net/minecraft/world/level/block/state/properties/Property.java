// Part of the stand-in for Minecraft (stubs/): a block state property with named values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract List<T> getPossibleValues();

    public abstract String getName(T value);

    public T getValue(String name) {
        return getPossibleValues().stream().filter(v -> getName(v).equals(name)).findFirst().orElse(null);
    }
}
