/*
 * Holds a final reference to the ActionContext it was created for, so the target cannot be
 * reassigned.
 */
package app.ads;

class ControllerRef {
	final ActionContext target;
	
	ControllerRef(ActionContext target) {
		this.target = target;
	}
}
