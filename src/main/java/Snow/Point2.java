package Snow;

//point data structure
class Point2 
{
    int x;
    int y;
}
