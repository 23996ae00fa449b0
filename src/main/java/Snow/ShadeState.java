package Snow;

/**
 * The cell shading the border painter builds; it carries nothing the painter reads.
 */
class ShadeState {
}
