/*
 * Builds the masked string once in the constructor and answers every CharSequence call from it. As
 * a result, length, charAt and subSequence behave exactly as on a String of that many mask
 * characters.
 */
package app.security;

import java.util.Arrays;

/**
 * Text of one mask character repeated as often as the password has characters; it holds none of
 * the password itself.
 */
public final class PasswordMask implements CharSequence {
    private final String text;

    /**
     * A negative length makes the array allocation throw NegativeArraySizeException, and a length
     * of 0 gives an empty mask.
     */
    public PasswordMask(char mask, int length) {
        char[] chars = new char[length];
        Arrays.fill(chars, mask);
        this.text = new String(chars);
    }

    @Override
    public int length() {
        return this.text.length();
    }

    @Override
    public char charAt(int index) {
        return this.text.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return this.text.subSequence(start, end);
    }

    @Override
    public String toString() {
        return this.text;
    }
}
