/*
 * Gives each class a logger that writes to the console when its LOG_ON flag is true and stays
 * silent when it is false.
 */
package syncplaylist;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SimpleConsoleLogger {

    public static Logger getLogger(boolean on) {
        Logger log = Logger.getAnonymousLogger();
        log.setUseParentHandlers(false);
        if (on) {
            ConsoleHandler handler = new ConsoleHandler();
            handler.setLevel(Level.ALL);
            log.addHandler(handler);
            log.setLevel(Level.ALL);
        } else {
            log.setLevel(Level.OFF);
        }
        return log;
    }
}
