// Stand-in for Minecraft's ClientWorld: holds the client copies of the server's entities.
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638() {
        super(true);
    }

    public void setTime(long time) {
        this.time = time;
    }
}
