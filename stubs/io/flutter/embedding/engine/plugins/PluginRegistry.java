// Stand-in for the Flutter engine's plugin registry: the plugins attached to one engine, by class.
package io.flutter.embedding.engine.plugins;

import java.util.HashMap;
import java.util.Map;

public class PluginRegistry {
    private final Map<Class<?>, Object> plugins = new HashMap<>();

    public void add(Object plugin) {
        // A second plugin of the same class replaces the first here; Flutter keeps the first and
        // ignores the rest.
        plugins.put(plugin.getClass(), plugin);
    }

    public <T> T get(Class<T> pluginClass) {
        return pluginClass.cast(plugins.get(pluginClass));
    }
}
