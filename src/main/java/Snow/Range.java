/*
 * Pair of integer bounds, start and end, with no behavior of its own.
 */
package Snow;

class Range
{
	int start;
	int end;
};
