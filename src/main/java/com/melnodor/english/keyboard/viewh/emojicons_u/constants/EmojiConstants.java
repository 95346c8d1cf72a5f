package com.melnodor.english.keyboard.viewh.emojicons_u.constants;

/**
 * Values shared by the keyboard service and its popups.
 */
public class EmojiConstants {
    /** The keyboard theme in use; the voice popup picks its text colours from it. */
    public static int themeIndex;
}
