package Snow;

/**
   
  Implementors of this interface deliver the setFontPath method, which
  sets where fonts should be located.
  
*/

public interface FontPathInterface
{  

  /**
  Set the path searched to find a font.
  
  @param fontPath font search path
  */
  int setFontPath(String fontPath);


}
