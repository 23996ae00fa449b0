package Snow;

import java.io.Serializable;

//Serializable box holding an id and its rectangle info
class SerialBox implements Serializable 
{
	int boxId;
    PdfRectInfo payload;
}
