package popup;

/**
 * What a popup page window lets its page change: the close buttons and the content height.
 */
public interface PopupCallback {

    void hideCloseButton();

    void showCloseButton(String style);

    void setFloatingCloseButtonHidden(boolean hidden);

    /**
     * Height in dp; returns false when nothing changed.
     */
    boolean setContentSize(int width, int height);
}
