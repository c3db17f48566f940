// Part of the stand-in for GeckoLib (stubs/): an RGBA tint.
package software.bernie.geckolib.core.object;

import java.util.Locale;

/**
 * Keeps the four floats as given; GeckoLib packs them into one ARGB int.
 */
public record Color(float red, float green, float blue, float alpha) {
    public static final Color WHITE = new Color(1.0F, 1.0F, 1.0F, 1.0F);

    public static Color ofRGBA(float red, float green, float blue, float alpha) {
        return new Color(red, green, blue, alpha);
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f %.2f", red, green, blue, alpha);
    }
}
