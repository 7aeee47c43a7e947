// Stand-in for Minecraft's RenderPipelines (class_10799); Minecraft is not served here. The
// stand-in draw context has one way of drawing textures, so the pipeline is a plain token.
package net.minecraft;

public class class_10799 {

    /** GUI_TEXTURED */
    public static final Object field_56883 = new Object();
}
