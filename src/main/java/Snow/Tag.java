/*
 * Declares no fields or methods of its own.
 */
package Snow;

class Tag {
}
