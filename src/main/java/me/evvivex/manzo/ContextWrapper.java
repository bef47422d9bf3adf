/*
 * Declares an empty class with no fields or methods.
 */
package me.evvivex.manzo;

public class ContextWrapper{
}
