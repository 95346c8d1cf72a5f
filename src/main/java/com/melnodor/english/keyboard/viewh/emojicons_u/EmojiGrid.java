package com.melnodor.english.keyboard.viewh.emojicons_u;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.melnodor.english.keyboard.solutionapp.R;
import com.melnodor.english.keyboard.viewh.emojicons_u.model.EmojiItem;

import java.util.List;

/**
 * Grid of emoji. A tap hands the tapped EmojiItem to the click listener.
 */
public class EmojiGrid extends GridView {
    EmojiClickListener emojiListener;

    public EmojiGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener is read at tap time, so it may be set after the emoji.
        setOnItemClickListener((parent, view, position, id) -> {
            if (emojiListener != null) emojiListener.onEmojiClick((EmojiItem) getItemAtPosition(position));
        });
    }

    public void setEmojis(List<EmojiItem> emojis) {
        setAdapter(new ArrayAdapter<>(getContext(), R.layout.emoji_item, emojis));
    }

    public void setEmojiListener(EmojiClickListener emojiListener) {
        this.emojiListener = emojiListener;
    }

    public interface EmojiClickListener {
        void onEmojiClick(EmojiItem emoji);
    }
}
