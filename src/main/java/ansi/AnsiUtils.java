/*
 * Singleton filter that copies text one character at a time, keeping newlines, tabs and every
 * non-control character; format only delegates to convert.
 */
package ansi;

/**
 * Makes shell output displayable once its ANSI escape sequences are removed: the remaining control
 * characters (carriage returns, bells, backspaces and the like) are dropped; line breaks and tabs
 * stay.
 */
public final class AnsiUtils {
    public static final AnsiUtils instance = new AnsiUtils();

    private AnsiUtils() {
    }

    public final String convert(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // ESC is itself a control character, so a leftover escape sequence loses only the ESC;
            // for example "a\rb" becomes "ab".
            if (c == '\n' || c == '\t' || !Character.isISOControl(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public final String format(String text) {
        return convert(text);
    }
}
