package com.calledex.visual_mobs_edit.gui;

import com.calledex.visual_mobs_edit.TestGame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

/** Finds a widget or row by what the printed screen shows for it, and uses it as the launcher's input does. */
final class Gui {
    private static final Pattern BOX = Pattern.compile("^\\w+ [\\[(](-?\\d+),(-?\\d+)(?: (\\d+)x(\\d+))?");

    private Gui() {
    }

    /** The nth line showing this label: quoted, after a checkbox or as a text box's name (only those if boxOnly). */
    private static String line(String label, boolean boxOnly, int nth) {
        String screen = Main.describe();
        for (String line : screen.split("\n")) {
            boolean box = line.startsWith("EditBox") && line.contains("\" (" + label + ")");
            if ((box || !boxOnly && (line.contains('"' + label + '"') || line.endsWith("] " + label) || line.contains("] " + label + " ("))) && --nth == 0) return line;
        }
        throw new AssertionError("No \"" + label + "\" on\n" + screen);
    }

    /** Clicks a row at its text, or a widget at a point inside it that no active widget drawn before it covers. */
    private static String clickLine(String line) {
        String[] lines = Main.describe().split("\n");
        int[] b = box(line);
        if (b[2] == 0) return TestGame.input("click " + b[0] + " " + b[1]);
        for (int dy : new int[] {2, b[3] - 3}) {
            next: for (int dx : new int[] {2, b[2] / 2, b[2] - 3}) {
                int x = b[0] + dx, y = b[1] + dy;
                for (String l : lines) {
                    if (l.equals(line)) return TestGame.input("click " + x + " " + y);
                    int[] o = l.startsWith("Fill") || l.endsWith("(inactive)") ? null : box(l);
                    if (o != null && x >= o[0] && y >= o[1] && x < o[0] + o[2] && y < o[1] + o[3]) continue next;
                }
            }
        }
        throw new AssertionError("Covered: " + line);
    }

    private static int[] box(String line) {
        Matcher m = BOX.matcher(line);
        if (!m.find()) return null;
        return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
            m.group(3) == null ? 0 : Integer.parseInt(m.group(3)), m.group(4) == null ? 0 : Integer.parseInt(m.group(4))};
    }

    static String click(String label) {
        return click(label, 1);
    }

    static String click(String label, int nth) {
        return clickLine(line(label, false, nth));
    }

    /** Clicks the text box with this name, deletes its text (each key press is a change) and types the new one. */
    static String set(String field, String text) {
        String line = line(field, true, 1);
        String shown = clickLine(line);
        for (int i = line.indexOf('"') + 1; line.charAt(i) != '"'; i++) shown = TestGame.input("key BACKSPACE");
        return text.isEmpty() ? shown : TestGame.input("type " + text);
    }

    /** Clicks the text box with this name and types after its text. */
    static String append(String field, String text) {
        clickLine(line(field, true, 1));
        return TestGame.input("type " + text);
    }
}
