package Snow;

// A page size in master units (1/576 inch): values[0] wide, values[1] high
class PageSize {
    int[] values = new int[2];
}
