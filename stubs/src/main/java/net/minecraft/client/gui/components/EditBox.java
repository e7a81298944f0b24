// Stand-in for Minecraft's EditBox: a text field with the cursor kept at the end; every change tells the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public static final int BACKSPACE = 259;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94151_(Consumer<String> responder) { // setResponder
        this.responder = responder;
    }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    /** Stores the text cut to the maximum length, then tells the responder the text as given. */
    public void m_94144_(String text) { // setValue
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        onValueChange(text);
    }

    public String m_94155_() { // getValue
        return value;
    }

    public void m_94199_(int maxLength) { // setMaxLength
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange(value);
        }
    }

    public void m_94186_(boolean editable) { // setEditable
        this.editable = editable;
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && editable;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) { // charTyped
        // Accepts the section sign, which Minecraft's EditBox rejects as a typed character.
        if (!canConsumeInput() || c < ' ' || c == 127) return false;
        if (value.length() < maxLength) {
            value = value + c;
            onValueChange(value);
        }
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { // keyPressed
        // Only Backspace works here; Minecraft's EditBox also handles Delete, arrows, Home, End
        // and the copy, cut, paste and select-all shortcuts.
        if (!canConsumeInput() || keyCode != BACKSPACE) return false;
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            onValueChange(value);
        }
        return true;
    }

    @Override
    protected String describe() {
        return '"' + value + "\" (" + m_6035_().getString() + ")" + (editable ? "" : " (not editable)");
    }
}
