// Stand-in for Minecraft's SoundManager (class_1144); Minecraft is not served here. There is no
// audio: each sound played prints one line naming it, its pitch and its volume.
package net.minecraft;

public class class_1144 {

    /** play */
    public void method_4873(class_1109 sound) {
        System.out.println("[sound] " + sound);
    }
}
