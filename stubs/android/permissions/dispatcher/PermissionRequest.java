// Stand-in for permissions.dispatcher.PermissionRequest (PermissionsDispatcher): a pending permission request that
// a rationale dialog lets go on.
package permissions.dispatcher;

public interface PermissionRequest {

	void proceed();
}
