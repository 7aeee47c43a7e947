// Stand-in for Fabric API's Screens (Fabric API is not served here): the list handed out is the
// screen's own widget list, so a widget added to it is drawn and clickable.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.class_339;
import net.minecraft.class_437;

public final class Screens {

    public static List<class_339> getButtons(class_437 screen) { return screen.widgets; }
}
