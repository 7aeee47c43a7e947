// Stand-in for Minecraft's TitleScreen (class_442); Minecraft is not served here. A plain
// background with its name; only the widgets that mods add on it are there.
package net.minecraft;

public class class_442 extends class_437 {

    public class_442() { super(class_2561.method_43470("Title screen (stand-in)")); }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xFF203040);
        ctx.method_27534(field_22793, field_22785, field_22789 / 2, field_22790 / 3, 0xFFFFFFFF);
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25422() { return false; }
}
