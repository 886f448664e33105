// Stand-in of PlaceholderAPI's PlaceholderExpansion: register() adds the expansion to the stand-in
// PlaceholderAPI registry under its lower-cased identifier, replacing one with the same identifier.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public boolean canRegister() {
        return true;
    }

    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    public boolean register() {
        return canRegister() && PlaceholderAPI.register(this);
    }

    public boolean unregister() {
        return PlaceholderAPI.unregister(this);
    }
}
