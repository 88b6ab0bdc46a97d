package ads;

/**
 * Holds what runs when an ad closes.
 */
public class AdController {
    public abstract static class Action {
        public abstract void onBack();
    }
}
