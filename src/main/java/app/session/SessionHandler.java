/*
 * An empty marker interface that declares no methods for implementers.
 */
package app.session;

public interface SessionHandler
{

}
