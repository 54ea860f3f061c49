/*
 * A SessionHandler with no behaviour, whose constructor takes a context and keeps nothing.
 */
package app.session;

import android.content.Context;

public class DefaultSessionHandler implements SessionHandler
{
	public DefaultSessionHandler(Context context)
	{
	}
}
