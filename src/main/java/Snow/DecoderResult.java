package Snow;

/**
 * Plain holder with no fields yet; DecoderState2 keeps one as stateC, and no caller reads them.
 */
class DecoderResult
{
}
