/*
 * Final plain data holder of five short fields, with no behaviour.
 */
package Snow;

final class XLS_FTCMO {
    short type;
    short size;
    short objectType;
    short objectId;
    short flags;
}
