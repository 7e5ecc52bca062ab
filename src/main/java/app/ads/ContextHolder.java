/*
 * Controller reference that also keeps the context taken from the given action context at
 * construction.
 */
package app.ads;

import android.content.Context;

final class ContextHolder extends ControllerRef {

	Context context;

	ContextHolder(ActionContext ctx)
	{
		super (ctx);
		context = ctx.getContext ();
	}
}
