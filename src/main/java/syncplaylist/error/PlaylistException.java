/*
 * A checked IOException subtype that carries a message about a playlist failure.
 */
package syncplaylist.error;

import java.io.IOException;

public class PlaylistException extends IOException 
{

    public PlaylistException()
    {
    }
    
    public  PlaylistException(String gripe)
    {
        super(gripe);
    } 
}
