package me.jessyan.autosize;

/**
 * Stand-in for the shortened screen-adaptation library's settings: one shared instance holding
 * whether fragments may choose their own design size.
 */
public final class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private volatile boolean customFragment;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** Whether fragments implementing CustomAdapt are adapted on their own. */
    public void setCustomFragment(boolean customFragment) {
        // This setter returns void and nothing reads the flag, whereas the real setter returns the
        // config for chaining and makes fragments that implement CustomAdapt adapt on their own.
        this.customFragment = customFragment;
    }
}
