package Snow;

// A shape property record (id with its two flag bits, value, complex data) under the name the
// document records (Document2, ObjectRecord, Region, PageState) hold it by
class Code extends ShapeProperty
{
}
