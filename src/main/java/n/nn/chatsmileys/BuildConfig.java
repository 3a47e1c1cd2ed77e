package n.nn.chatsmileys;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
