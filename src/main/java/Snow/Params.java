package Snow;

//Params for the data input
class Params 
{
    int paramA;
    int paramB;
    int paramC;
    int paramD;
    
    int paramE;
    byte[] bufferF;
    int paramG;
    int paramH;
    double scaleI;
    double scaleJ;
    double scaleK;
    int paramL;
    int paramM;
    int paramN;
    int paramO;
    int paramP;
    
    byte[] bufferQ;
    int paramR;
    int paramS;
    int paramT;
    int paramU;
    int paramV;
    
}//  class Params
