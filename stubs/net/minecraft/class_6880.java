// Stand-in for Minecraft's RegistryEntry (class_6880); Minecraft is not served here.
package net.minecraft;

public interface class_6880<T> {

    /** value */
    T comp_349();
}
