package com.calledex.visual_mobs_edit.gui;

import com.calledex.visual_mobs_edit.TestGame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

/** Finds a widget or row by what the printed screen shows for it, and uses it as the launcher's input does. */
final class Gui {
    private static final Pattern AT = Pattern.compile("^\\w+ [\\[(](-?\\d+),(-?\\d+)");

    private Gui() {
    }

    /** The first line showing this label: quoted, after a checkbox, or as a text box's name (boxOnly). */
    private static String line(String label, boolean boxOnly) {
        String screen = Main.describe();
        for (String line : screen.split("\n")) {
            if (boxOnly ? line.startsWith("EditBox") && line.contains("\" (" + label + ")")
                : line.contains('"' + label + '"') || line.endsWith("] " + label) || line.contains("] " + label + " (")
                || line.contains("\" (" + label + ")")) return line;
        }
        throw new AssertionError("No \"" + label + "\" on\n" + screen);
    }

    /** Clicks just inside the widget's top left corner, or at the row's text (wide boxes may lie under others). */
    private static String clickLine(String line) {
        Matcher m = AT.matcher(line);
        if (!m.find()) throw new AssertionError(line);
        return TestGame.input("click " + (Integer.parseInt(m.group(1)) + 2) + " " + (Integer.parseInt(m.group(2)) + 2));
    }

    static String click(String label) {
        return clickLine(line(label, false));
    }

    /** Clicks the text box with this name, deletes its text (each key press is a change) and types the new one. */
    static String set(String field, String text) {
        String line = line(field, true);
        String shown = clickLine(line);
        for (int i = line.indexOf('"') + 1; line.charAt(i) != '"'; i++) shown = TestGame.input("key BACKSPACE");
        return text.isEmpty() ? shown : TestGame.input("type " + text);
    }

    /** Clicks the text box with this name and types after its text. */
    static String append(String field, String text) {
        clickLine(line(field, true));
        return TestGame.input("type " + text);
    }
}
