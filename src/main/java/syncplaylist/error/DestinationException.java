/*
 * The destination folder could not be prepared.
 */
package syncplaylist.error;

import java.io.IOException;

public class DestinationException extends IOException {

    public DestinationException(String message) {
        super(message);
    }
}
