/*
 * Spring listener for the application-started event, ordered at 1, with a private helper that
 * loads stored settings for every reflected provider definition and registers them with
 * ReflectPool.
 */
package bradaza.api;

import bradaza.base.Bradaza;
import bradaza.base.ProviderSettings;
import bradaza.base.ProviderSettingsStorage;
import bradaza.base.StartupContext;
import bradaza.base.reflect.ReflectPool;
import bradaza.base.reflect.ReflectProviderDefine;

import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;

public class ApiApplicationListener implements ApplicationListener<ApplicationStartedEvent>, Ordered {

	@Override
	public void onApplicationEvent(ApplicationStartedEvent e) {
	}

	@Override
	public int getOrder() {
		// Among ordered listeners, lower values run earlier, so 1 places this one just after any
		// listener at order 0.
		return 1;
	}

	private void registerProviderSettingsFromStorage() {
		// The context carries only the Bradaza log; the other three constructor arguments are
		// null.
		StartupContext context = new StartupContext(Bradaza.getLog(), null, null, null);
		for (ReflectProviderDefine providerDefine : ReflectPool.getProviderDefineList()) {
			ProviderSettingsStorage providerSettingsStorage = context.getProviderSettingsStorage();
			// A provider is skipped when there is no settings storage or its stored settings come
			// back null.
			if (providerSettingsStorage != null) {
				ProviderSettings settings = providerSettingsStorage.loadSettings(context, providerDefine);
				if (settings != null)
					ReflectPool.registerProviderSettings(providerDefine, settings);
			}
		}
	}
}
