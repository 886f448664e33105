package app.gui;

import app.arena.command.PluginSettings;
import app.prompt.PromptManager;

import java.util.List;

/** One setting asked for by a menu's form button: the config.yml path it writes, its label and its kind. */
public record FormField(String path, String label, Kind kind, int min, int max, List<String> options) {

    public enum Kind { NUMBER, BOOL, CHOICE }

    public static FormField number(String path, String label, int min, int max) {
        return new FormField(path, label, Kind.NUMBER, min, max, List.of());
    }

    public static FormField bool(String path, String label) {
        return new FormField(path, label, Kind.BOOL, 0, 0, List.of());
    }

    public static FormField choice(String path, String label, List<String> options) {
        return new FormField(path, label, Kind.CHOICE, 0, 0, options);
    }

    /** The prompt field under the given key, filled with the value the setting has now. */
    PromptManager.Field prompt(String key, PluginSettings settings) {
        return switch (kind) {
            case NUMBER -> PromptManager.Field.number(key, label, settings.getInt(path), min, max);
            case BOOL -> PromptManager.Field.bool(key, label, settings.getBoolean(path));
            case CHOICE -> PromptManager.Field.choice(key, label, settings.getString(path), options);
        };
    }

    /** The value to store for an accepted answer. */
    Object parse(String answer) {
        return switch (kind) {
            case NUMBER -> Integer.parseInt(answer.trim());
            case BOOL -> Boolean.parseBoolean(answer.trim());
            case CHOICE -> options.stream().filter(option -> option.equalsIgnoreCase(answer.trim())).findFirst()
                .orElse(answer.trim());
        };
    }
}
