package com.melnodor.english.keyboard.util;

public final class TextCaseUtil {

    /**
     * The candidate with the typed text's capitals at the same places: "Th" and "the" give "The".
     */
    public static String copyUpperCaseFlags(String typed, String candidate) {
        StringBuilder result = new StringBuilder(candidate);
        int length = Math.min(typed.length(), result.length());
        for (int i = 0; i < length; i++) {
            if (Character.isUpperCase(typed.charAt(i))) {
                result.setCharAt(i, Character.toUpperCase(result.charAt(i)));
            }
        }
        return result.toString();
    }
}
