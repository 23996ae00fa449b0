/*
 * Declares the single call that sets up document input for a Snowbnd.
 */
package Snow;

public interface DocumentInputInterface
{
     public  int setDocumentInput(int type , int dimension ,int total_max_memory ,Snowbnd dc);



}
