package com.melnodor.english.keyboard.viewh.emojicons_u.model;

/**
 * One emoji of the grid.
 */
public class EmojiItem {
    private final String emoji;

    public EmojiItem(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }

    /** The grid's adapter shows this text. */
    @Override
    public String toString() {
        return emoji;
    }
}
