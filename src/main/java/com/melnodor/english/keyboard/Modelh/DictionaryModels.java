package com.melnodor.english.keyboard.Modelh;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The word list of R.raw.dict, one lowercase word a line, most common first.
 */
public class DictionaryModels {
    private static final int MAX_SUGGESTIONS = 10;
    private static DictionaryModels instance;
    private final List<String> words = new ArrayList<>();

    private DictionaryModels(InputStream stream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    words.add(line.trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is read from the first stream only. Every stream given is closed.
     */
    public static synchronized DictionaryModels getInstance(InputStream stream) {
        if (instance == null) {
            instance = new DictionaryModels(stream);
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
        return instance;
    }

    /**
     * A new list of the words that start with prefix, most common first, except that the prefix
     * itself leads when it is a word, so a separator keeps a typed word ("an" stays "an").
     */
    public List<String> complete(String prefix) {
        List<String> result = new ArrayList<>();
        for (String word : words) {
            if (word.equals(prefix)) {
                result.add(0, word);
            } else if (result.size() < MAX_SUGGESTIONS && word.startsWith(prefix)) {
                result.add(word);
            }
        }
        return result;
    }
}
