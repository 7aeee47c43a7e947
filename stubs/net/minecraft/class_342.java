// Stand-in for Minecraft's TextFieldWidget (class_342); Minecraft is not served here. Typing
// appends at the end and Backspace removes the last character; a change is kept only where the
// predicate and the max length allow it, and each kept change calls the listener.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {

    private String text = "";
    private int maxLength = 32;
    private Predicate<String> predicate = s -> true;
    private Consumer<String> listener = s -> {};

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** max length */
    public void method_1880(int maxLength) { this.maxLength = maxLength; }

    /** text predicate */
    public void method_1890(Predicate<String> predicate) { this.predicate = predicate; }

    /** set text */
    public void method_1852(String text) { change(text); }

    /** changed listener */
    public void method_1863(Consumer<String> listener) { this.listener = listener; }

    private boolean change(String next) {
        if (next.length() > maxLength || !predicate.test(next)) return false;
        text = next;
        listener.accept(next);
        return true;
    }

    @Override
    boolean charTyped(char chr) { return change(text + chr); }

    @Override
    boolean keyPressed(int key) {
        return key == GLFW.GLFW_KEY_BACKSPACE && !text.isEmpty()
                && change(text.substring(0, text.length() - 1));
    }

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        ctx.method_25294(x, y, x + w, y + h, 0xFF000000);
        ctx.method_49601(x, y, w, h, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        String shown = method_25370() ? text + "_" : text;
        ctx.method_27535(class_310.method_1551().field_1772, class_2561.method_43470(shown),
                x + 4, y + (h - 8) / 2, 0xFFE0E0E0);
    }
}
