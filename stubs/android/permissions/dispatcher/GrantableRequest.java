// Stand-in for permissions.dispatcher.GrantableRequest (PermissionsDispatcher): a permission request that also
// runs the guarded action once the permission is granted.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {

	void grant();
}
