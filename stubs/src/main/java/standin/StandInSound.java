// Stand-in host part: the sound entries behind the stand-in org.bukkit.Sound.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.Sound;

public final class StandInSound implements Sound {
    private static final List<Sound> ALL = new ArrayList<>();

    private final String name;
    private final NamespacedKey key;

    private StandInSound(String name, String key) {
        this.name = name;
        this.key = NamespacedKey.minecraft(key);
    }

    public static Sound of(String name, String key) {
        Sound sound = new StandInSound(name, key);
        ALL.add(sound);
        return sound;
    }

    public static List<Sound> all() {
        return Collections.unmodifiableList(ALL);
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return name;
    }
}
