package Snow;

/**
 * Declared by RenderState3 for the document renderer; nothing reads a member of it yet.
 */
class LinkRecord {
}
