package me.evvivex.manzo;

/**
 * Version utils
 */
public final class VersionUtils {
}
