package Snow;

//Transform data stuctures
class Transform 
{
    int matrixA;
    int matrixB;
    int matrixC;
    double valueD;
    double valueE;
    double valueF;
    double valueG;
    int countH;
    int countI;
    double valueJ;
    double valueK;
    double valueL;
    int countM;
}
