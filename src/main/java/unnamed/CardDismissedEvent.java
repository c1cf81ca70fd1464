package unnamed;

/**
 * EventBus event: a card closed; opened tells whether it was shown.
 */
public class CardDismissedEvent {
    public final boolean opened;

    public CardDismissedEvent(boolean opened) {
        this.opened = opened;
    }
}
