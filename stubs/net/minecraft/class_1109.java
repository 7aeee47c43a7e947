// Stand-in for Minecraft's PositionedSoundInstance (class_1109); Minecraft is not served here.
package net.minecraft;

public class class_1109 {

    private final class_3414 sound;
    private final float pitch, volume;

    private class_1109(class_3414 sound, float pitch, float volume) {
        this.sound = sound;
        this.pitch = pitch;
        this.volume = volume;
    }

    /** master */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        // No sound category is kept here, unlike Minecraft, which plays this sound in the master
        // category.
        return new class_1109(sound, pitch, volume);
    }

    @Override
    public String toString() {
        return String.format("%s pitch %.2f volume %.2f", sound, pitch, volume);
    }
}
