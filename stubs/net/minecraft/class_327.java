// Stand-in for Minecraft's TextRenderer (class_327); Minecraft is not served here. One monospaced
// font: every character is CHAR_WIDTH pixels wide at GUI scale 1, as class_332 draws it.
package net.minecraft;

public class class_327 {

    static final int CHAR_WIDTH = 6;

    /** width in pixels */
    public int method_1727(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }
}
