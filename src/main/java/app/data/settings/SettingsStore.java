package app.data.settings;

/**
 * The settings store AppServices builds with the other stores. No screen reads it through
 * AppServices yet, so it declares nothing.
 */
public interface SettingsStore {
}
