/*
 * Declares no fields or methods; an instance carries only its identity.
 */
package Snow;

class Buffer {
}
