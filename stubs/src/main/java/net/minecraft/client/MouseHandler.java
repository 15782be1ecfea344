// Plain stand-in for Minecraft's MouseHandler: grab state and a GUI-scaled cursor position.
package net.minecraft.client;

public class MouseHandler {
    private boolean grabbed;
    private double x;
    private double y;

    MouseHandler() {
    }

    public boolean isMouseGrabbed() {
        return grabbed;
    }

    public void grabMouse() {
        grabbed = true;
    }

    public void releaseMouse() {
        grabbed = false;
    }

    public double xpos() {
        return x;
    }

    public double ypos() {
        return y;
    }

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
