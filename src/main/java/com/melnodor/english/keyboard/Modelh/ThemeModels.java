package com.melnodor.english.keyboard.Modelh;

/**
 * One keyboard theme in the themes list: its id (the index the keyboard reads), its preview image
 * and whether it is the stored one.
 */
public class ThemeModels {
    public int themeId;
    private int image_resouce;
    private boolean boolean_selected;

    public int getImage_resouce() {
        return image_resouce;
    }

    public void setimage_resouce(int image_resouce) {
        this.image_resouce = image_resouce;
    }

    public boolean isBoolean_selected() {
        return boolean_selected;
    }

    public void setBoolean_selected(boolean boolean_selected) {
        this.boolean_selected = boolean_selected;
    }
}
