package Snow;

//data structures for scaling functionality
class Scale 
{
    double factor;
    double rotation;
}
