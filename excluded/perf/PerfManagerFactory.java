/*
 * Builds PerfManager objects from seven Provider inputs, in the provider-factory style used for
 * dependency injection. An instance keeps one provider per PerfManager constructor argument, and
 * each get() pulls a current value from every provider and hands them to newInstance, which calls
 * the PerfManager constructor. create is a static shortcut to the constructor. newInstance can
 * also be called on its own when the values are already at hand. No state is shared between calls
 * beyond the stored providers.
 */
package perf;

import com.google.firebase.c_2;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.config.a_2;
import com.google.firebase.perf.session.gauges.GaugeManager;
import com.google.firebase.remoteconfig.e_2;

import j7.Provider;

import k2.g_2;

import u5.b_2;

import v5.d_2;

public final class PerfManagerFactory implements Provider<PerfManager> {
  /**
   * Providers are stored as given with no null check, so a null provider only fails later, when
   * get() calls it.
   */
  private final Provider<c_2> appProvider;

  private final Provider<b_2<e_2>> remoteConfigProvider;

  private final Provider<d_2> transportFactoryProvider;

  private final Provider<b_2<g_2>> configResolverProvider;

  private final Provider<RemoteConfigManager> remoteConfigManagerProvider;

  private final Provider<a_2> perfConfigProvider;

  private final Provider<GaugeManager> gaugeManagerProvider;

  /**
   * Parameter order must match the PerfManager constructor, because get() passes the resolved
   * values straight through in this same order.
   */
  public PerfManagerFactory(Provider<c_2> appProvider,
      Provider<b_2<e_2>> remoteConfigProvider,
      Provider<d_2> transportFactoryProvider,
      Provider<b_2<g_2>> configResolverProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider,
      Provider<a_2> perfConfigProvider, Provider<GaugeManager> gaugeManagerProvider) {
    this.appProvider = appProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.transportFactoryProvider = transportFactoryProvider;
    this.configResolverProvider = configResolverProvider;
    this.remoteConfigManagerProvider = remoteConfigManagerProvider;
    this.perfConfigProvider = perfConfigProvider;
    this.gaugeManagerProvider = gaugeManagerProvider;
  }

  @Override
  public PerfManager get() {
    // Calls each provider's get() once, left to right, and caches nothing, so every call builds a
    // fresh PerfManager from whatever the providers return at that moment.
    return newInstance(appProvider.get(), remoteConfigProvider.get(), transportFactoryProvider.get(), configResolverProvider.get(), remoteConfigManagerProvider.get(), perfConfigProvider.get(), gaugeManagerProvider.get());
  }

  public static PerfManagerFactory create(Provider<c_2> appProvider,
      Provider<b_2<e_2>> remoteConfigProvider,
      Provider<d_2> transportFactoryProvider,
      Provider<b_2<g_2>> configResolverProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider,
      Provider<a_2> perfConfigProvider, Provider<GaugeManager> gaugeManagerProvider) {
    return new PerfManagerFactory(appProvider, remoteConfigProvider, transportFactoryProvider, configResolverProvider, remoteConfigManagerProvider, perfConfigProvider, gaugeManagerProvider);
  }

  /**
   * Passes its seven arguments unchanged and in order to the PerfManager constructor, returning a
   * new instance on each call.
   */
  public static PerfManager newInstance(c_2 fireApp,
      b_2<e_2> remoteConfigProvider, d_2 transportFactoryProvider,
      b_2<g_2> configResolverProvider,
      RemoteConfigManager remoteConfigManagerProvider, a_2 perfConfigProvider,
      GaugeManager gaugeManagerProvider) {
    return new PerfManager(fireApp, remoteConfigProvider, transportFactoryProvider, configResolverProvider, remoteConfigManagerProvider, perfConfigProvider, gaugeManagerProvider);
  }
}
