// Stand-in for the host, Minecraft started by Fabric Loader (neither is served here). It calls the
// entrypoints that fabric.mod.json names, then shows the current screen in an 854x480 window at
// GUI scale 2, about 60 frames a second, and hands mouse and keys to it. The title screen opens
// first, or the game menu with the argument "pause". Closing the window ends it.
package net.fabricmc.loader.launch;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_433;
import net.minecraft.class_442;

import org.lwjgl.glfw.GLFW;

public final class Launcher {

    private static final int SCALE = 2;

    public static void main(String[] args) {
        initializeMods();
        boolean pause = args.length > 0 && args[0].equals("pause");
        SwingUtilities.invokeLater(() -> open(pause));
    }

    /** Creates and calls the main, then the client entrypoints that fabric.mod.json names. */
    public static void initializeMods() {
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    private static void open(boolean pause) {
        class_310 client = class_310.method_1551();
        client.method_1507(pause ? new class_433() : new class_442());
        Point mouse = new Point();
        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D scaled = (Graphics2D) g.create();
                scaled.scale(SCALE, SCALE);
                client.field_1755.method_25394(new class_332(scaled), mouse.x, mouse.y, 0f);
                scaled.dispose();
            }
        };
        panel.setPreferredSize(new Dimension(class_310.WIDTH * SCALE, class_310.HEIGHT * SCALE));
        MouseAdapter mouseInput = new MouseAdapter() {
            @Override public void mouseMoved(MouseEvent e) { mouse.setLocation(e.getX() / SCALE, e.getY() / SCALE); }
            @Override public void mouseDragged(MouseEvent e) { mouseMoved(e); }
            @Override public void mousePressed(MouseEvent e) {
                int button = SwingUtilities.isLeftMouseButton(e) ? 0 : SwingUtilities.isRightMouseButton(e) ? 1 : 2;
                // Only presses reach the screen here; Minecraft also hands mouse releases and
                // drags to the current screen.
                client.field_1755.method_25402(e.getX() / (double) SCALE, e.getY() / (double) SCALE, button);
            }
            @Override public void mouseWheelMoved(MouseWheelEvent e) {
                // Wheel up is a negative rotation in AWT and a positive amount for the screen.
                client.field_1755.method_25401(e.getX() / (double) SCALE, e.getY() / (double) SCALE,
                        0, -e.getPreciseWheelRotation());
            }
        };
        panel.addMouseListener(mouseInput);
        panel.addMouseMotionListener(mouseInput);
        panel.addMouseWheelListener(mouseInput);
        panel.setFocusable(true);
        panel.setFocusTraversalKeysEnabled(false);
        panel.addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(KeyEvent e) {
                int key = glfwKey(e.getKeyCode());
                // The scancode and modifiers are always 0 here, and only the keys glfwKey maps get
                // through, while Minecraft passes GLFW's key, scancode and modifier bits for every
                // key.
                if (key != GLFW.GLFW_KEY_UNKNOWN) client.field_1755.method_25404(key, 0, 0);
            }
            @Override public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (c >= ' ' && c != KeyEvent.VK_DELETE) client.field_1755.charTyped(c);
            }
        });
        JFrame frame = new JFrame("GaltaVan");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The window keeps a fixed size, unlike Minecraft's window, which can be resized.
        frame.setResizable(false);
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
        panel.requestFocusInWindow();
        new Timer(16, e -> panel.repaint()).start();
    }

    private static int glfwKey(int awtKey) {
        if (awtKey >= KeyEvent.VK_A && awtKey <= KeyEvent.VK_Z) return GLFW.GLFW_KEY_A + awtKey - KeyEvent.VK_A;
        if (awtKey >= KeyEvent.VK_0 && awtKey <= KeyEvent.VK_9) return GLFW.GLFW_KEY_0 + awtKey - KeyEvent.VK_0;
        return switch (awtKey) {
            case KeyEvent.VK_SPACE -> GLFW.GLFW_KEY_SPACE;
            case KeyEvent.VK_ESCAPE -> GLFW.GLFW_KEY_ESCAPE;
            case KeyEvent.VK_BACK_SPACE -> GLFW.GLFW_KEY_BACKSPACE;
            case KeyEvent.VK_ENTER -> GLFW.GLFW_KEY_ENTER;
            case KeyEvent.VK_LEFT -> GLFW.GLFW_KEY_LEFT;
            case KeyEvent.VK_RIGHT -> GLFW.GLFW_KEY_RIGHT;
            case KeyEvent.VK_UP -> GLFW.GLFW_KEY_UP;
            case KeyEvent.VK_DOWN -> GLFW.GLFW_KEY_DOWN;
            default -> GLFW.GLFW_KEY_UNKNOWN;
        };
    }

    private Launcher() {}
}
