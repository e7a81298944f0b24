// Stand-in for Minecraft's TagParser: reads SNBT text into a CompoundTag.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag m_129359_(String text) throws CommandSyntaxException { // parseTag
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.pos != text.length()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": " + text);
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private boolean peek(char c) {
        skipWhitespace();
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!peek(c)) throw error("Expected '" + c + "'");
        pos++;
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (peek('}')) {
            pos++;
            return tag;
        }
        do {
            skipWhitespace();
            String key = readKey();
            // A trailing comma, as in {a:1,}, fails here with "Expected key", though the game
            // accepts it.
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.m_128365_(key, readValue());
        } while (consumeComma());
        expect('}');
        return tag;
    }

    private boolean consumeComma() {
        if (peek(',')) {
            pos++;
            return true;
        }
        return false;
    }

    private String readKey() throws CommandSyntaxException {
        skipWhitespace();
        if (pos < text.length() && (text.charAt(pos) == '"' || text.charAt(pos) == '\'')) return readQuoted();
        return readUnquoted();
    }

    private String readUnquoted() {
        int start = pos;
        while (pos < text.length() && isUnquotedChar(text.charAt(pos))) pos++;
        return text.substring(start, pos);
    }

    private static boolean isUnquotedChar(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '\\' && pos < text.length()) {
                sb.append(text.charAt(pos++));
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private Object readValue() throws CommandSyntaxException {
        skipWhitespace();
        if (pos >= text.length()) throw error("Expected value");
        char c = text.charAt(pos);
        if (c == '{') return readCompound();
        if (c == '[') return readList();
        if (c == '"' || c == '\'') return readQuoted();
        String word = readUnquoted();
        if (word.isEmpty()) throw error("Expected value");
        return typed(word);
    }

    private List<Object> readList() throws CommandSyntaxException {
        expect('[');
        // Typed arrays such as [I;1,2] read as plain lists.
        if (pos + 1 < text.length() && text.charAt(pos + 1) == ';') pos += 2;
        List<Object> list = new ArrayList<>();
        if (peek(']')) {
            pos++;
            return list;
        }
        do {
            // Mixed element types are accepted, so [1,"a"] gives a two-item list, where the game
            // rejects mixing; a trailing comma before ] fails here, though the game allows it.
            list.add(readValue());
        } while (consumeComma());
        expect(']');
        return list;
    }

    private static Object typed(String word) {
        try {
            char last = Character.toLowerCase(word.charAt(word.length() - 1));
            String body = word.substring(0, word.length() - 1);
            switch (last) {
                case 'b' -> { if (INT.matcher(body).matches()) return Byte.parseByte(body); }
                case 's' -> { if (INT.matcher(body).matches()) return Short.parseShort(body); }
                case 'l' -> { if (INT.matcher(body).matches()) return Long.parseLong(body); }
                case 'f' -> { if (DOUBLE.matcher(body).matches()) return Float.parseFloat(body); }
                case 'd' -> { if (DOUBLE.matcher(body).matches()) return Double.parseDouble(body); }
                default -> { }
            }
            if (INT.matcher(word).matches()) return Integer.parseInt(word);
            // Without a suffix, a number with an exponent but no point, such as 1e5, becomes
            // 100000.0 here; the game's unsuffixed double needs a point and keeps 1e5 as a string.
            if (DOUBLE.matcher(word).matches()) return Double.parseDouble(word);
        } catch (NumberFormatException e) {
            // out of range: kept as a string, as the game does
        }
        if (word.equalsIgnoreCase("true")) return (byte) 1;
        if (word.equalsIgnoreCase("false")) return (byte) 0;
        return word;
    }
}
