package Snow;

/**
 * A switch the layout tests: set, it lifts the limit it stands for.
 */
class Toggle {
	boolean enabled;
}
