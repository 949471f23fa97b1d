/*
 * Build switch; because it is a constant, readers inline it at compile time.
 */
package app.config;

/**
 * 编译选项开关
 */
public final class BuildFlags {
	public static final boolean enabled = true;
}
