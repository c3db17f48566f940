// Part of the stand-in for Minecraft (stubs/): the local player's movement input for one tick.
package net.minecraft.client.player;

public class Input {
    /** leftImpulse */
    public float f_108566_;
    /** forwardImpulse */
    public float f_108567_;
    /** up */
    public boolean f_108568_;
    /** down */
    public boolean f_108569_;
    /** left */
    public boolean f_108570_;
    /** right */
    public boolean f_108571_;
    /** jumping */
    public boolean f_108572_;
    /** shiftKeyDown */
    public boolean f_108573_;

    @Override
    public String toString() {
        return "forward " + f_108567_ + " left " + f_108566_ + (f_108568_ ? " up" : "") + (f_108569_ ? " down" : "")
                + (f_108570_ ? " left" : "") + (f_108571_ ? " right" : "") + (f_108572_ ? " jump" : "") + (f_108573_ ? " sneak" : "");
    }
}
