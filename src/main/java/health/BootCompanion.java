package health;

/**
 * BootReceiver's companion object; it holds nothing (the receiver's tag is a constant).
 */
public final class BootCompanion {
    public BootCompanion() {
    }
}
