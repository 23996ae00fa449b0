package Snow;

/**
 * Plain holder of short fields, with no behavior or checks.
 */
final class XLS_FTCMO {
    short entityID;
    short latestOffset;
    short created;
    short modified;
    short secondLatestOffset;
}
