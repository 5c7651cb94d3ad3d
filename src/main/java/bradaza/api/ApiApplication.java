/*
 * Concrete application type that ApiStartup.createApplication builds, passing its primary classes
 * straight to the Bradaza base constructor.
 */
package bradaza.api;

import bradaza.base.Bradaza;

public class ApiApplication extends Bradaza {
	ApiApplication(Class... primaryClass) {
		super(primaryClass);
	}

}
