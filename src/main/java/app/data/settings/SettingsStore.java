/*
 * Interface for one persisted value, the pin, where null from the getter means unset.
 */
package app.data.settings;

/**
 * The settings store AppServices builds with the other stores and hands out as its preferences:
 * the vault's pin code.
 */
public interface SettingsStore {
    /** The vault pin, or null while none has been set. */
    String getPinCode();

    void setPinCode(String pinCode);
}
