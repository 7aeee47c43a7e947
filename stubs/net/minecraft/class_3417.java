// Stand-in for Minecraft's SoundEvents (class_3417); Minecraft is not served here. Each sound is
// named after the field that holds it.
package net.minecraft;

public class class_3417 {

    public static final class_3414 field_17265 = new class_3414("field_17265");
    public static final class_3414 field_14904 = new class_3414("field_14904");
    public static final class_3414 field_14970 = new class_3414("field_14970");
    public static final class_3414 field_14709 = new class_3414("field_14709");
    public static final class_3414 field_15148 = new class_3414("field_15148");
    public static final class_3414 field_15115 = new class_3414("field_15115");
    public static final class_3414 field_27853 = new class_3414("field_27853");
    /** A registry entry holding its sound, as the caller unwraps it. */
    public static final class_6880<class_3414> field_20614 = holder(new class_3414("field_20614"));

    private static class_6880<class_3414> holder(class_3414 sound) { return () -> sound; }
}
