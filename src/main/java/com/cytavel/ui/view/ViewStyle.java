/*
 * Holds display settings for a labelled view (text, size, style, text and background color, alpha
 * and an icon resource), filled through ViewStyleBuilder and still changeable through setters
 * afterwards. The builder starts at text size 12 and text style 0, with -1 for alpha, text color,
 * icon and background; build() copies these unchanged when the matching method is not called.
 */
package com.cytavel.ui.view;

public class ViewStyle {

    private int textSize;
    private int textColor;
    private String text;
    private float alpha;
    private int backgroundColor;
    private int iconRes;
    private int textStyle;

    /**
     * Copies each builder field, so builder calls made after build() do not change an instance
     * already built.
     */
    private ViewStyle(ViewStyleBuilder builder) {
        this.textSize = builder.textSize;
        this.text = builder.text;
        this.textStyle = builder.textStyle;
        this.alpha = builder.alpha;
        this.textColor = builder.textColor;
        this.iconRes = builder.iconRes;
        this.backgroundColor = builder.backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getText() {
        return text;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    /**
     * Text is the only value the constructor requires; every other method returns this builder for
     * chaining, and build() can be called again to make separate instances.
     */
    public static class ViewStyleBuilder {

        private int textSize = 12;
        private String text;
        private int textStyle = 0;
        /**
         * Stays -1 unless alpha() is called, a value outside the 0 to 1 range of a view's alpha.
         */
        private float alpha = -1;
        private int textColor = -1;
        private int iconRes = -1;
        private int backgroundColor = -1;

        public ViewStyleBuilder(String text) {
            this.text = text;
        }

        public ViewStyleBuilder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public ViewStyle build() {
            return new ViewStyle(this);
        }

        public ViewStyleBuilder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public ViewStyleBuilder alpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public ViewStyleBuilder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public ViewStyleBuilder iconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public ViewStyleBuilder textStyle(int textStyle) {
            this.textStyle = textStyle;
            return this;
        }
    }
}
